package unnamed

import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/** The countries a driver signs in from: every region libphonenumber knows, named by Locale. */
object CountryUtils {
    /**
     * The countries by name, and the same entries by calling code, where the code's main region
     * has priority 0. Each flag is fNNN for the calling code, or the placeholder f002 when there is none.
     */
    @JvmStatic
    fun loadCountryList(context: Context): Pair<List<CountryInfo>, Map<Int, List<CountryInfo>>> {
        val util = PhoneNumberUtil.getInstance()
        val list = util.supportedRegions.map { iso ->
            val code = util.getCountryCodeForRegion(iso)
            val priority = if (util.getRegionCodeForCountryCode(code) == iso) 0 else 1
            val name = Locale("", iso).getDisplayCountry(Locale.getDefault()).replace(",", "")
            CountryInfo("$name,$iso,$code,$priority", code).also { if (it.getResId(context) == 0) it.mNum = 2 }
        }.sortedBy { it.mName }
        return Pair(list, list.groupBy { it.mCountryCode })
    }
}

package unnamed

import android.content.Context
import java.io.Serializable
import java.util.Locale

/**
 * str is "name,ISO,code[,priority]". Fewer than three fields, or a non-numeric code, throws.
 */
class CountryInfo(str: String, var mNum: Int) : Serializable {
    var mName: String?
    var mCountryISO: String?
    var mCountryCode: Int
    var mCountryCodeStr: String?
    var mPriority: Int = 0

    init {
        val data = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        mName = data[0]
        mCountryISO = data[1]
        mCountryCode = data[2].toInt()
        mCountryCodeStr = "+" + data[2]
        if (data.size > 3) {
            mPriority = data[3].toInt()
        }
    }

    /**
     * mNum 7 looks up drawable "f007". The result is 0 when no such drawable exists.
     */
    fun getResId(context: Context): Int {
        return context.resources.getIdentifier(
            String.format(Locale.US, "f%03d", mNum),
            "drawable",
            context.packageName
        )
    }

    override fun equals(other: Any?): Boolean {
        return other is CountryInfo && other.mCountryISO == mCountryISO && other.mCountryCodeStr == mCountryCodeStr
    }

    /**
     * Hashes only the ISO, which equal objects always share.
     */
    override fun hashCode(): Int {
        return mCountryISO?.hashCode() ?: 0
    }
}

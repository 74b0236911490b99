/*
 * Parses one comma-separated country entry into name, ISO code, dialing code and optional
 * priority, and finds its numbered flag drawable; instances compare by ISO code and dialing
 * string.
 */
package unnamed

import android.content.Context
import java.io.Serializable
import java.util.Locale

/**
 * entry is "name,ISO,code[,priority]". Fewer than three fields, or a non-numeric code, throws.
 */
class CountryInfo(entry: String, var mNum: Int) : Serializable {
    var mName: String?
    var mCountryISO: String?
    var mCountryCode: Int
    var mCountryCodeStr: String?
    var mPriority: Int = 0

    init {
        // Trailing empty fields are dropped, so "X,XX,34," yields three fields and priority stays
        // 0.
        val fields = entry.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        mName = fields[0]
        mCountryISO = fields[1]
        mCountryCode = fields[2].toInt()
        mCountryCodeStr = "+" + fields[2]
        if (fields.size > 3) {
            mPriority = fields[3].toInt()
        }
    }

    /**
     * mNum 7 looks up drawable "f007"; the platform returns 0 when no such resource exists.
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

    override fun hashCode(): Int {
        return mCountryISO?.hashCode() ?: 0
    }
}

package unnamed

import java.text.NumberFormat
import java.util.Currency

object FareFormatter {
    /** Whether version is older than other (VersionUtils.isNewer compares). */
    @JvmStatic
    fun isVersionOlder(version: String, other: String): Boolean = VersionUtils.isNewer(other, version)

    /** Whether version differs from other as a version number. */
    @JvmStatic
    fun isVersionChanged(version: String, other: String): Boolean =
        VersionUtils.isNewer(version, other) || VersionUtils.isNewer(other, version)

    /** An amount in its currency, e.g. "$18.50" for USD. */
    @JvmStatic
    fun format(currencyISO: String?, amount: Double): String {
        val format = NumberFormat.getCurrencyInstance()
        currencyISO?.let { format.currency = Currency.getInstance(it) }
        return format.format(amount)
    }
}

package unnamed

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object FareFormatter {
    /** Whether version is older than other (VersionUtils.isNewer compares). */
    @JvmStatic
    fun isVersionOlder(version: String, other: String): Boolean = VersionUtils.isNewer(other, version)

    /** Whether version differs from other as a version number. */
    @JvmStatic
    fun isVersionChanged(version: String, other: String): Boolean =
        VersionUtils.isNewer(version, other) || VersionUtils.isNewer(other, version)

    /** An amount in its currency, e.g. "USD 12.50". */
    @JvmStatic
    fun format(currencyISO: String?, value: Double): String = String.format(java.util.Locale.US, "%s %.2f", currencyISO ?: "", value).trim()

    /** A number with at most two decimals, e.g. "2.5". */
    @JvmStatic
    fun formatNumber(number: Double): String = DecimalFormat("0.##").format(number)
}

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

    /** amount in the currency, e.g. "$18.50" for USD. */
    @JvmStatic
    fun format(currencyISO: String?, amount: Double): String {
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        if (currencyISO != null) format.currency = Currency.getInstance(currencyISO)
        return format.format(amount)
    }

    /** A number with at most two decimals, e.g. "2.5". */
    @JvmStatic
    fun formatNumber(number: Double): String = DecimalFormat("0.##").format(number)
}

package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {
    /** value rounded half up to the given number of decimals, e.g. round(4.65, 1) = 4.7. */
    @JvmStatic
    fun round(value: Double, decimals: Int): Double = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toDouble()
}

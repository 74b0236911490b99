/*
 * A currency's ISO code and symbol, as DbSource's currency tables store them.
 */
package unnamed

import java.io.Serializable

class CurrencyInfo : Serializable {
    var iso: String? = null
    var symbol: String? = null
}

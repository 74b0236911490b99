package unnamed

/** The driver's earnings (REST report/driver-earning), in the currency of currencyISO. */
class EarningResponse {
    var currencyISO: String? = null
    var total: Double = 0.0
}

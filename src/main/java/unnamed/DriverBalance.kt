package unnamed

/** The driver's credit balance (socket "checkDriverBalance"). */
class DriverBalance {
    var returnCode: Int = 0
    var balance: Double = 0.0
    var currencyISO: String? = null
}

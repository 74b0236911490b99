package unnamed

/** The state of the driver's bank account check (REST check_stripe_ACHToken). */
class BankingStatus {
    var response: Response? = null

    class Response {
        var status: String? = null
    }
}

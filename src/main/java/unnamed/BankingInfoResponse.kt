package unnamed

/** The answer to a bank profile update (REST update_bank_profile). */
class BankingInfoResponse {
    var returnCode: Int = 0
}

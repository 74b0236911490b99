package unnamed

/** The answer to deleting saved cards (socket "deleteListCreditToken"): the cards that are left. */
class DeleteCreditTokenResponse {
    var returnCode: Int = 0
    var credits: List<Card> = ArrayList()
}

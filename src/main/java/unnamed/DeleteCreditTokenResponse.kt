package unnamed

/** The answer to deleting saved cards (socket "deleteListCreditToken"). */
class DeleteCreditTokenResponse

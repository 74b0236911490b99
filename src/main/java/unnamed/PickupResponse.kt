package unnamed

/** The answer to picking up the passenger (socket "pickup"); on 200 response is the receipt. */
class PickupResponse {
    var returnCode: Int = 0
    var response: Receipt? = null
}

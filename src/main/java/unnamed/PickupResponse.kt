package unnamed

/** The answer to picking up the passenger (socket "pickup"); 1 is success. */
class PickupResponse {
    var returnCode: Int = 0
}

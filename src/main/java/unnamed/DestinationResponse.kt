package unnamed

/** The answer to changing a booking's destination (socket "updateBDestination"). */
class DestinationResponse {
    var returnCode: Int = 0
}

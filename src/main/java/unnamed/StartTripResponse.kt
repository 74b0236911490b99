package unnamed

/**
 * The answer to starting a reserved trip (socket "startTrip"): 1 started, 2 can't start, 3 another
 * booking runs, 5 too soon, 6 too soon with the earliest start in minutes.
 */
class StartTripResponse {
    var returnCode: Int = 0
    var bookId: String? = null
    var minStartReservation: Long? = null
}

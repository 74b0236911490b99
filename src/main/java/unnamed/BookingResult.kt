package unnamed

/**
 * The answer to accepting a booking (socket "accept"/"acceptPre", REST booking and marketplace
 * accept): 200 accepted (info is the booking as it now is), 301-310 refused, limit for 302 and 303.
 */
open class BookingResult {
    var returnCode: Int = 0
    var limit: Int? = null
    var info: Booking? = null
}

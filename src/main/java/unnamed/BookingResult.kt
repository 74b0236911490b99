package unnamed

/** The answer to accepting a booking (socket "accept"/"acceptPre", REST booking and marketplace accept). */
open class BookingResult

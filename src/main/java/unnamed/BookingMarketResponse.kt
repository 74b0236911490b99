package unnamed

/** The marketplace's bookings (REST marketplace/get_bookings). */
class BookingMarketResponse {
    var returnCode: Int = 0
    var response: List<Booking>? = null
}

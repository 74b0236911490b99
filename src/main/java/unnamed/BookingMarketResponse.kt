package unnamed

/** The marketplace's bookings (REST marketplace/get_bookings). */
class BookingMarketResponse

package unnamed

/** A booking's current state from the server (REST booking/get_info). */
class BookInfo {
    var returnCode: Int = 0
    var response: Booking? = null
}

package unnamed

/** A booking's current state from the server (REST booking/get_info). */
class BookInfo

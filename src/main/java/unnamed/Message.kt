package unnamed

import java.io.Serializable

/** One chat message of a booking. */
class Message : Serializable {
    var bookId: String? = null
    var messageID: String? = null
    var message: String? = null
    var isSender: Boolean = false
    var status: Int = 0
    var time: String? = null
}

package unnamed

/**
 * The socket's state for the screens: "reconnecting", "reconnect", "error", "serverMsg",
 * "duplicatedAccount" or "doAnything", with the server's return code and what came with it.
 */
class ConnectionEvent(
    val type: String,
    val code: Int = 0,
    val packageId: String? = null,
    val message: String? = null,
    val data: Any? = null,
    val extra: ArrayList<String>? = null
)

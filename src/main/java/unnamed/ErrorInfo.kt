package unnamed

/** The answer to a password reset (REST v2/resetPassword): its code (200 sent) and message. */
class ErrorInfo(val returnCode: Int = 0, val message: String? = null)

package unnamed

/** The answer to a password reset (REST v2/resetPassword). */
class ErrorInfo

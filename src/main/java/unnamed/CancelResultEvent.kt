package unnamed

/** The server's answer to the driver's cancel: its return code. */
class CancelResultEvent(val code: Int)

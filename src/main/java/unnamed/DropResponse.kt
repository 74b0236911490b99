package unnamed

/** The answer to a drop or a receipt request (socket "drop", "ticketDetail"); 1 is success. */
class DropResponse {
    var returnCode: Int = 0
    var onShift: Boolean? = null
}

package unnamed

/** The answer to a drop or a receipt request (socket "drop", "ticketDetail"); on 200 response is the receipt. */
class DropResponse {
    var returnCode: Int = 0
    var onShift: Boolean? = null
    var response: Receipt? = null
}

package unnamed

/** A flight the booking names (socket "getFlightInfo"); the times are epoch milliseconds. */
class FlightInfo {
    var ident: String? = null
    var status: String? = null
    var origin: String? = null
    var destination: String? = null
    var departuretime: Long? = null
    var arrivaltime: Long? = null
}

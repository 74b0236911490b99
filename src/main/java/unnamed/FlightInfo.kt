package unnamed

/** A flight the booking names (socket "getFlightInfo"). */
class FlightInfo

package unnamed

/** The answer to starting a reserved trip (socket "startTrip"). */
class StartTripResponse

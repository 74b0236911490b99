package unnamed

/** The answer to arriving at the pickup (socket "arrive_booking"). */
class ArriveResponse

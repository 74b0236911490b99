package unnamed

/** The answer to arriving at the pickup (socket "arrive_booking"): the no-show countdown. */
class ArriveResponse {
    var durationCountdownNoshow: Int? = null
}

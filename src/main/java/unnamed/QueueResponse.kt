package unnamed

/** The answer to leaving a queue (socket "leaveQueue"); returnCode 1 is left. */
class QueueResponse {
    var returnCode: Int = 0
}

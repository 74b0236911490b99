package unnamed

/** The answer to leaving a queue (socket "leaveQueue"). */
class QueueResponse

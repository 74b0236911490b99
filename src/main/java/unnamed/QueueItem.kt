package unnamed

/** A queue near the driver (socket "getListQueue"). */
class QueueItem

package unnamed

/** A queue near the driver (socket "getListQueue"), with the number of drivers in it. */
class QueueItem {
    var queueId: String? = null
    var name: String? = null
    var total: Int = 0
}

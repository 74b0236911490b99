package unnamed

/** The queue the driver stands in, kept in Operation.queueInfo; range is its notification range. */
class AdConfig {
    var range: Int = 0
}

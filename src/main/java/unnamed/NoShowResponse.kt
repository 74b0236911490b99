package unnamed

/** The answer to a passenger no-show (socket "noShow"). */
class NoShowResponse {
    var returnCode: Int = 0
    var onShift: Boolean? = null
}

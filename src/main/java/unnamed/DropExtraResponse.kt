package unnamed

/** The answer to dropping at an extra stop (socket "dropExtraDestination"). */
class DropExtraResponse {
    var code: Int? = null
}

package unnamed

/** The answer to a passenger no-show (socket "noShow"). */
class NoShowResponse

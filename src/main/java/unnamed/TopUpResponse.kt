package unnamed

/** The answer to a top-up (socket "topupDriverBalance", REST topup_by_wallet). */
class TopUpResponse

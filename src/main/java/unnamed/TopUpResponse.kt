package unnamed

/** The answer to an e-wallet top-up (REST topup_by_wallet). */
class TopUpResponse

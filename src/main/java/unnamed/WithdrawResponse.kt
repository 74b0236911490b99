package unnamed

/** The answer to a withdrawal request (REST withdrawal_request). */
class WithdrawResponse

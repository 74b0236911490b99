package unnamed

/** The driver's deposit history (REST report/driver-deposit-mobile). */
class TransactionHistory

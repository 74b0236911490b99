package unnamed

/** The driver's cash wallet transactions (REST report/transaction-history). */
class CashWalletHistory

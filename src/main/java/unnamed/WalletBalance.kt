package unnamed

/** The driver's wallet balances (REST get_wallet_info). */
class WalletBalance

package unnamed

/** The driver's wallet balances (REST get_wallet_info). */
class WalletBalance {
    var returnCode: Int = 0
    var response: Wallets? = null

    class Wallets {
        var creditWallet: Amount? = null
        var cashWallet: Amount? = null
    }

    class Amount {
        var currencyISO: String? = null
        var value: Double = 0.0
    }
}

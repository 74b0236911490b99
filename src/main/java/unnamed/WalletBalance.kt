package unnamed

import com.qup.driver.data.network.response.CreditWalletBalance

/** The driver's wallet balances (REST get_wallet_info). */
class WalletBalance {
    var response: Response? = null

    class Response {
        var creditWallet: CreditWalletBalance? = null
    }
}

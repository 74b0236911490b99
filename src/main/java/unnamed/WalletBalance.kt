/*
 * Maps the get_wallet_info answer: a return code, and under response the credit and cash wallets,
 * which share one balance type.
 */
package unnamed

import com.qup.driver.data.network.response.CreditWalletBalance

/** The driver's wallet balances (REST get_wallet_info). */
class WalletBalance {
    var returnCode: Int = 0
    var response: Wallets? = null

    class Wallets {
        var creditWallet: CreditWalletBalance? = null
        var cashWallet: CreditWalletBalance? = null
    }
}

package com.qup.driver.data.network.response

import java.io.Serializable

/** The driver's credit wallet: its currency and balance (REST get_wallet_info). */
class CreditWalletBalance : Serializable {
    var currencyISO: String? = null
    var value: Double = 0.0
}

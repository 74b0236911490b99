package com.qup.driver.data.network.response

import java.io.Serializable

/** The answer to an e-wallet top-up (REST topup_by_wallet): the link that finishes the payment. */
class TopUpGCashResponse {
    var returnCode: Int = 0
    var response: Response? = null

    class Response : Serializable {
        var transactionId: String? = null
        var deepLinkUrl: String? = null
    }
}

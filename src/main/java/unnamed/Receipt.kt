package unnamed

import java.io.Serializable

/** The receipt of a finished booking, as the Receipt table keeps it. */
class Receipt : Serializable {
    var bookId: String? = null
    var completedTime: String? = null
    var currencyISO: String? = null
    var paymentType: Int = 0
    var fare: Double = 0.0
    var tip: Double = 0.0
    var tax: Double = 0.0
    var subTotal: Double = 0.0
    var total: Double = 0.0
    var promoCode: String? = null
    var promoAmount: Double = 0.0
    var paidBy: String? = null
    var paymentStatus: String? = null
    var transactionStatus: String? = null
}

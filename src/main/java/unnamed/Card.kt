package unnamed

import java.io.Serializable

/**
 * A payment method or saved card. The PaymentMethod table keeps cardType (as P_type, the key
 * getCard looks up), the gateway and its charge and requirement settings.
 */
class Card : Serializable {
    var _id: String? = null
    var type: Int = 0
    var cardType: String? = null
    var cardHolder: String? = null
    var cardMask: String? = null
    var gateway: String? = null
    var chargeExtraType: String? = null
    var chargeExtraAmount: Double = 0.0
    var requireEmail: Boolean = false
    var requireName: Boolean = false
    var zipCode: Boolean = false
    var isActive: Boolean = false
}

package unnamed

/** A fleet's settings for one vehicle type (ty), as the Vehicle table keeps them. */
class VehicleType {
    var ty: String? = null
    var travelMode: String? = null
    var hidePaymentMethod: Boolean = false
    var hideDesRV: Boolean = false
    var hideDesOD: Boolean = false
    var carHailing: Boolean = false
    var etaBeforeAccept: Boolean = false
    var etaAfterAccept: Boolean = false
    var marketplace: Boolean = false
    var hp: Boolean = false
}

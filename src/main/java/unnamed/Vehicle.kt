package unnamed

/** The driver's current vehicle. All fields empty gives hashCode 0, which callers treat as none. */
data class Vehicle(
    var vehicleType: String? = null,
    var vehicleId: String? = null,
    var plateNumber: String? = null,
    var vehicleNumber: String? = null,
    var hwMeter: String? = null
)

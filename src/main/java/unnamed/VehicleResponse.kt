package unnamed

/** The answer to choosing a vehicle (socket "setVehicle"): the vehicle now set. */
class VehicleResponse {
    var vehicle: Vehicle? = null
}

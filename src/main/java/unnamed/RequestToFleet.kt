package unnamed

import org.json.JSONObject

/** The body of the fleet-info request ("getFleetInfo") for a booking's fleet, vehicle type and corporate account. */
object RequestToFleet {
    @JvmStatic
    fun create(fleetId: String, vehicleType: String, corporateId: String?): JSONObject =
        JSONObject().put("fleetId", fleetId).put("vehicleType", vehicleType).put("corporateId", corporateId)
}

package unnamed

/** Names the driver's fleets in a request. */
object FleetHelper {
    /** Puts the driver's fleetId in queries and, when the driver has others, their codes as fleets. */
    fun addFleet(fleets: List<String>, fleetId: String?, queries: HashMap<String, Any>) {
        fleetId?.let { queries["fleetId"] = it }
        if (fleets.isNotEmpty()) queries["fleets"] = fleets
    }
}

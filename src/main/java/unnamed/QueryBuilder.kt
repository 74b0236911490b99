package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray
import org.json.JSONObject

/** The main screen's request bodies. Positions go as [longitude, latitude], as the server keeps them. */
object QueryBuilder {
    private fun geo(latitude: Double, longitude: Double) = JSONArray().put(longitude).put(latitude)

    private fun geoList(location: Location) = listOf(location.longitude, location.latitude)

    fun earningQuery(fleetId: String, time: String, userId: String, currencyISO: String) =
        hashMapOf<String, Any>("fleetId" to fleetId, "time" to time, "userId" to userId, "currencyISO" to currencyISO)

    fun settlementQuery(fleetId: String, startDate: String, endDate: String, driverId: String, currencyISO: String, isDetail: Boolean) =
        hashMapOf<String, Any>("fleetId" to fleetId, "startDate" to startDate, "endDate" to endDate, "driverId" to driverId,
            "currencyISO" to currencyISO, "isDetail" to isDetail)

    fun tripQuery(skip: Int, limit: Int): JSONObject = JSONObject().put("skip", skip).put("limit", limit)

    fun queueQuery(queueId: String, latitude: Double, longitude: Double): JSONObject =
        JSONObject().put("queueId", queueId).put("geo", geo(latitude, longitude))

    /** The queue the driver stands in, and where the driver is when the position is known. */
    fun statusQuery(queueId: String, location: Location?): JSONObject = JSONObject().put("queueId", queueId).also {
        if (location != null) it.put("geo", geo(location.latitude, location.longitude))
    }

    fun nearbyQuery(fleetId: String, latitude: Double, longitude: Double): JSONObject =
        JSONObject().put("fleetId", fleetId).put("geo", geo(latitude, longitude))

    fun marketplaceQuery(vehicleType: String, location: Location) =
        hashMapOf<String, Any>("vehicleType" to vehicleType, "geo" to geoList(location))

    /** time is the period's (from, to). */
    fun listMarketplaceQuery(vehicleType: String, location: Location, zones: List<String>, time: Pair<String, String>) =
        hashMapOf<String, Any>("vehicleType" to vehicleType, "geo" to geoList(location), "zoneIds" to zones,
            "fromTime" to time.first, "toTime" to time.second)

    /** The region between the corners (none when either is unknown); marginTop is the map's top inset in pixels. */
    fun paxQuery(southWest: LatLng?, northEast: LatLng?, marginTop: Int) = hashMapOf<String, Any>("marginTop" to marginTop).also {
        if (southWest != null && northEast != null) {
            it["southWest"] = listOf(southWest.longitude, southWest.latitude)
            it["northEast"] = listOf(northEast.longitude, northEast.latitude)
        }
    }
}

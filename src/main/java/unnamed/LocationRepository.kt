package unnamed

import android.content.Context
import com.google.gson.Gson
import com.qup.driver.DriverApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The map service at the store's "mapUrl" address (the sign-in answer hands it over), with the
 * store's map token as its key. Each call answers a BookingResult: the result, or a BookingError
 * whose code says what went wrong (1 the call failed, 2 the service refused it with its error,
 * 3 nothing found).
 */
class LocationRepository(private val dbSource: DbSource, private val client: OkHttpClient, private val gson: Gson) {

    constructor(context: Context) : this((context.applicationContext as DriverApplication).graph)

    private constructor(graph: com.qup.driver.AppGraph) : this(graph.dbSource, graph.httpClient, graph.gson)

    /** The address at "latitude,longitude". */
    suspend fun geocode(latLng: String): BookingResult {
        val answer = call("geocode", mapOf("latlng" to latLng))
        if (answer !is MapAnswer) return answer
        val place = answer.results?.firstOrNull() ?: return BookingError(3, "")
        return SearchResult(place)
    }

    /** The route from origin to destination ("latitude,longitude" each): its length, as a DistanceResult. */
    suspend fun route(origin: String, destination: String, alternatives: Boolean, language: String?): BookingResult {
        val answer = call("route", mapOf("origin" to origin, "destination" to destination,
            "alternatives" to alternatives.toString(), "language" to language.orEmpty()))
        if (answer !is MapAnswer) return answer
        return answer.distance?.let { DistanceResult(it) } ?: BookingError(3, "")
    }

    /** The places whose address holds query, nearest to latLng ("latitude,longitude") first, as the MapAnswer's predictions. */
    suspend fun search(query: String, latLng: String): BookingResult = call("search", mapOf("input" to query, "location" to latLng))

    /** The place placeId (from a search), as a SearchResult. */
    suspend fun place(placeId: String): BookingResult {
        val answer = call("place", mapOf("placeid" to placeId))
        if (answer !is MapAnswer) return answer
        return answer.results?.firstOrNull()?.let { SearchResult(it) } ?: BookingError(3, "")
    }

    /** GETs path under the map address with the query; the service's answer or a BookingError. */
    suspend fun call(path: String, query: Map<String, String>): BookingResult = withContext(Dispatchers.IO) {
        try {
            val url = HttpUrl.parse(dbSource.mapUrl + "/" + path)?.newBuilder() ?: return@withContext BookingError(1, "mapUrl")
            query.forEach { (k, v) -> url.addQueryParameter(k, v) }
            url.addQueryParameter("key", dbSource.tokenMapProvider)
            client.newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
                val answer = gson.fromJson(response.body()?.string(), MapAnswer::class.java)
                if (!response.isSuccessful || answer == null) BookingError(1, response.code().toString())
                else if (!answer.error.isNullOrEmpty()) BookingError(2, answer.error!!)
                else answer
            }
        } catch (e: Exception) {
            BookingError(1, e.toString())
        }
    }

    /** The map service's answer: the places found, or its error (e.g. "2001 invalid key"). */
    class MapAnswer : BookingResult() {
        var error: String? = null
        var results: List<BookingLocation>? = null
        var distance: Double? = null
        var predictions: ArrayList<PlaceSuggestion>? = null
    }
}

/** A place the map service found. */
class SearchResult(val searchDetail: BookingLocation?) : BookingResult()

/** A map service call that gave no result; code as LocationRepository tells. */
class BookingError(val code: Int, val error: String) : BookingResult()

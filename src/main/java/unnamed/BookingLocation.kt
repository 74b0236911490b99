package unnamed

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/** A pickup, destination or extra stop. geo and geoGps are [longitude, latitude]. */
class BookingLocation : Serializable {
    var address: String? = null
    var addressDetails: String? = null
    var zipCode: String? = null
    var timezone: String? = null
    var zoneId: String? = null
    var geo: DoubleArray? = null
    var geoGps: DoubleArray? = null
    var distanceTour: Double = 0.0
    var isDropped: Boolean = false

    val latLng: LatLng
        get() = LatLng(geo!![1], geo!![0])

    /** "latitude,longitude", as routes and navigation apps take it. */
    val latLngString: String
        get() = "${geo!![1]},${geo!![0]}"

    /** The address's first part, e.g. "Times Square" of "Times Square, Manhattan, NY 10036". */
    fun shortAddress1(): String = address?.split(",")?.first()?.trim() ?: ""

    /** The address's first two parts, e.g. "Times Square, Manhattan". */
    fun shortAddress2(): String = address?.split(",")?.take(2)?.joinToString(",")?.trim() ?: ""

    fun fullShortAddress(): String? = address
}

package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * A marker to draw on a QUpMap: its icon and position, and the marker the map drew for it (a
 * Google Maps Marker, or none when the map drew nothing).
 */
class MapMarker<T>(var icon: Bitmap?, var latitude: Double, var longitude: Double) {
    private var nativeMarker: Any? = null

    /** What the marker stands for (1 the driver, 2 the passenger, 3 a destination) and where its icon is anchored. */
    var type = 0
    var anchorX = 0.5f
    var anchorY = 1f

    /** The marker the map drew. */
    val data: Any?
        get() = nativeMarker

    fun setNativeMarker(marker: Any?) {
        nativeMarker = marker
    }

    fun setPosition(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
        (nativeMarker as? Marker)?.position = LatLng(latitude, longitude)
    }

    fun remove() {
        (nativeMarker as? Marker)?.remove()
        nativeMarker = null
    }

    class Builder<T> {
        private var icon: Bitmap? = null
        private var latitude = 0.0
        private var longitude = 0.0

        fun icon(icon: Bitmap) = apply { this.icon = icon }
        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        private var type = 0
        private var anchorX = 0.5f
        private var anchorY = 1f

        fun type(type: Int) = apply { this.type = type }
        fun anchorX(x: Float) = apply { anchorX = x }
        fun anchorY(y: Float) = apply { anchorY = y }
        fun build() = MapMarker<T>(icon, latitude, longitude).also { it.type = type; it.anchorX = anchorX; it.anchorY = anchorY }
    }
}

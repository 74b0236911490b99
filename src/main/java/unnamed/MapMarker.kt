package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * A marker to draw on a QUpMap: its icon and position, and the marker the map drew for it (a
 * Google Maps Marker, or none when the map drew nothing).
 */
class MapMarker<T>(val icon: Bitmap?, var latitude: Double, var longitude: Double) {
    private var nativeMarker: Any? = null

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
        fun build() = MapMarker<T>(icon, latitude, longitude)
    }
}

package unnamed

import android.animation.ValueAnimator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/** Slides a drawn marker (a Google Maps Marker; the map may have drawn none) to a new position. */
class MapMarkerAnimator(private val marker: Any) {
    fun animate(target: LatLng) {
        val drawn = marker as? Marker ?: return
        val start = drawn.position
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            addUpdateListener {
                val f = it.animatedFraction
                drawn.position = LatLng(start.latitude + (target.latitude - start.latitude) * f,
                    start.longitude + (target.longitude - start.longitude) * f)
            }
            start()
        }
    }
}

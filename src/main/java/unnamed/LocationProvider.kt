/*
 * Keeps one shared instance tied to the application context. On every read of lastLocation it asks
 * LocationManager afresh for a cached fix.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat

/** The device's position: its last known fix from any enabled provider (null without one or without the permission). */
class LocationProvider private constructor(private val context: Context) {
    val lastLocation: Location?
        @SuppressLint("MissingPermission")
        get() {
            // Only the fine location permission is checked, so a grant of coarse location alone
            // yields null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only enabled providers are asked. The first one in the manager's order that has a
            // cached fix wins, whether or not its fix is the newest.
            return manager.getProviders(true).asSequence().mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull()
        }

    companion object {
        private var instance: LocationProvider? = null

        /**
         * The stored instance is reused while the application context matches; otherwise a new one
         * replaces it.
         */
        @JvmStatic
        fun getInstance(context: Context): LocationProvider =
            instance?.takeIf { it.context === context.applicationContext }
                ?: LocationProvider(context.applicationContext).also { instance = it }
    }
}

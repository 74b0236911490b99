package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * The app and device facts that go with each report event. Before init every app or device
 * value is null; the Build values are always there.
 */
object AppInfo {
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The app's package name. */
    fun appKey(): String? = context?.packageName

    /** The app's name as the launcher shows it. */
    fun from(): String? = context?.let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    fun version(): String? = context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }

    fun osBuild(): String = Build.DISPLAY

    fun osVersion(): String = Build.VERSION.RELEASE

    fun manufacturer(): String = Build.MANUFACTURER

    /** The device's id for this app (Settings.Secure.ANDROID_ID). */
    @SuppressLint("HardwareIds")
    fun ime(): String? = context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }

    /** The mobile signal level, 0 (none) to 4 (full); null before Android 9. */
    fun networkSignal(): Int? {
        if (Build.VERSION.SDK_INT < 28) return null
        val telephony = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephony?.signalStrength?.level
    }

    /** Whether the GPS provider is on. */
    fun gpsSignal(): Boolean? {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /** Settings.Secure.LOCATION_MODE: 0 off, 1 sensors only, 2 battery saving, 3 high accuracy. */
    @Suppress("DEPRECATION")
    fun locationMode(): Int? = context?.let {
        Settings.Secure.getInt(it.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
    }

    /** The active network's state (CONNECTED, DISCONNECTED, ...), "NONE" without one. */
    @Suppress("DEPRECATION")
    fun networkState(): String? {
        val connectivity = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return connectivity.activeNetworkInfo?.state?.name ?: "NONE"
    }

    /** Whether the app is left out of battery optimisation (always so before Android 6). */
    fun ignoreBattery(): Boolean? {
        val context = context ?: return null
        if (Build.VERSION.SDK_INT < 23) return true
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return power.isIgnoringBatteryOptimizations(context.packageName)
    }

    /** Whether the app may draw over other apps (granted at install before Android 6). */
    fun drawOverLays(): Boolean? {
        val context = context ?: return null
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)
    }
}

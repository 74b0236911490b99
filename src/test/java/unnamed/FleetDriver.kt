package unnamed

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import com.qup.driver.DriverApplication
import com.qup.driver.ui.main.MainActivity
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.FleetServer

/** The stand-in's driver d1 (fleet "demo") signing in by phone with this password. */
fun driverLogin(password: String): JSONObject = JSONObject().put("password", password).put("fleetId", "demo")
    .put("phone", JSONObject().put("country", "US").put("number", "5551234567"))

/** Runs the main looper until done, for at most 20 s (the machine may be busy) or the given time. */
fun waitFor(millis: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not done in ${millis / 1000} s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The message of the dialog shown last, if any. */
fun latestMessage(): String? =
    (ShadowDialog.getLatestDialog() as? Dialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The report store is one per process: its events go, as after an upload, so other tests start empty. */
fun clearReports(context: Context) {
    val reports = ReportDatabase.getOrCreate(context)
    generateSequence { reports.allLogs }.forEach(reports::deleteLogs)
}

/** d1 signs in over the socket, with the REST and map calls on the stand-in; done when its trips and fleet are stored. */
fun signInDriver(app: DriverApplication, server: FleetServer, login: JSONObject = driverLogin("secret")) {
    app.getSharedPreferences("QUp", 0).edit().putString("server", "http://127.0.0.1:${server.socketPort()}")
        .putString("api", server.httpUrl()).commit()
    val repository = app.graph.dataRepository
    var signedIn = false
    repository.login(login, object : ApiResponse.Listener {
        override fun onSuccess(currentRev: String) { signedIn = true }
        override fun onFailure(response: ApiResponse) {}
    })
    waitFor { signedIn && repository.getBook("B1003") != null && repository.fleet != null }
}

/** The device is at Times Square, as Robolectric's location shadow gives it. */
fun setDeviceLocation(app: DriverApplication) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 40.758
        longitude = -73.9855
    })
}

private val mainScreens = mutableListOf<ActivityController<MainActivity>>()

/** A main screen, set up; closeMainScreens destroys it after the test. */
fun openMainScreen(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { mainScreens.add(it) }

/**
 * Destroys the main screens the test opened. A live one kept its observers, and an answer that came
 * late, after the test's store was emptied, laid it out in a later test with its tabs gone.
 */
fun closeMainScreens() {
    mainScreens.forEach { it.pause().stop().destroy() }
    mainScreens.clear()
}

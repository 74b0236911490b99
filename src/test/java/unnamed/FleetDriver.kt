package unnamed

import android.os.Looper
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** The stand-in's driver d1 (fleet "demo") signing in by phone with this password. */
fun driverLogin(password: String): JSONObject = JSONObject().put("password", password).put("fleetId", "demo")
    .put("phone", JSONObject().put("country", "US").put("number", "5551234567"))

/** Runs the main looper until done, for at most 5 s (or the seconds given). */
fun waitFor(seconds: Int = 5, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not done in $seconds s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/*
 * Drives LauncherActivity against a FleetServer started per test and checks which screen it opens,
 * or which result code its view model reports. Each test writes the server, API and fleet settings
 * before launching, because the launcher reads them at start-up. The opened helper waits on the
 * main looper for the launcher's next started activity. A stopped server and an empty fleet code
 * give different codes: -1 and -2.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.launcher.LauncherActivity
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.FleetServer

/** The launcher checks the fleet and the stored driver against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    /**
     * A var, because the retry test replaces it with a new server on the old socket port.
     */
    private var server = FleetServer.start(0, 0)

    /**
     * commit() writes synchronously, so the launcher built right after reads these values.
     */
    private fun settings(fleet: String) = app.getSharedPreferences("QUp", 0).edit()
        .putString("server", "http://127.0.0.1:${server.socketPort()}").putString("api", server.httpUrl())
        .putString("fleetId", fleet).commit()

    /**
     * Disconnects the shared repository before stopping the server it is connected to.
     */
    @After
    fun stop() {
        app.graph.dataRepository.disconnect()
        server.stop()
    }

    /**
     * setup() takes the activity through create, start and resume, so its start-up checks begin
     * here.
     */
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    @Test
    fun demoFleetWithoutStoredDriverOpensSignIn() {
        settings("demo")
        assertEquals(SignInActivity::class.java.name, opened(launch()))
        // The second start reads the fleet that the first one stored.
        assertEquals(SignInActivity::class.java.name, opened(launch()))
    }

    @Test
    fun storedDriverOpensMain() {
        settings("demo")
        val signedIn = mutableListOf<String>()
        app.graph.dataRepository.login(driverLogin("secret"), object : ApiResponse.Listener {
            override fun onSuccess(currentRev: String) { signedIn.add(currentRev) }
            override fun onFailure(response: ApiResponse) {}
        })
        waitFor { signedIn.isNotEmpty() }
        // The sign-in's socket is closed before launching, so the launcher goes by what the
        // sign-in stored.
        app.graph.dataRepository.disconnect()
        assertEquals(MainActivity::class.java.name, opened(launch()))
    }

    @Test
    fun emptyFleetCodeGivesMinusTwoWithoutACall() {
        settings("")
        // With the server stopped, a fleet check would end in -1.
        server.stop()
        val launcher = launch()
        // A fixed wait, not waitFor: the -2 is already there, and a -1 from any call made anyway
        // could only arrive later, so the value is read after giving it time.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-2, launcher.screenViewModel(LauncherViewModel::class.java).resultCodeLiveData.value)
        assertEquals(launcher.getString(R.string.launcher_no_fleet_code), launcher.findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun stoppedServerGivesMinusOneAndRetryGoesOnOnceItIsBack() {
        settings("demo")
        val port = server.socketPort()
        server.stop()
        val launcher = launch()
        val retry = launcher.findViewById<View>(R.id.btnRetry)
        waitFor { retry.visibility == View.VISIBLE }
        assertEquals(-1, launcher.screenViewModel(LauncherViewModel::class.java).resultCodeLiveData.value)

        // Same socket port as before, so the settings written earlier still point at the new
        // server.
        server = FleetServer.start(port, 0)
        retry.performClick()
        assertEquals(SignInActivity::class.java.name, opened(launcher))
    }
}

/** The class of the screen that activity opens, waited for. */
fun opened(activity: Activity): String {
    // peek leaves the intent queued; nextStartedActivity below consumes it, so a second call on
    // the same activity waits for a further start.
    waitFor { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity.component!!.className
}

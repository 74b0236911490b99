/*
 * Exercises SignInActivity against a FleetServer on free ports. The init block points the server,
 * api and fleetId preferences at it before building the activity. Each test types into the
 * screen's fields and clicks, then checks either the message TextView or the activity the screen
 * started. The message is polled because answers arrive asynchronously. Sign-in by phone and by
 * user name, the password reset, the failures and the country picker with its filter are covered.
 */
package unnamed

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.FleetServer

/** The sign-in screen against the stand-in (fleet "demo", driver d1). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val screen: SignInActivity
    private val message: TextView

    init {
        app.getSharedPreferences("QUp", 0).edit().putString("server", "http://127.0.0.1:${server.socketPort()}")
            .putString("api", server.httpUrl()).putString("fleetId", "demo").commit()
        screen = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        message = screen.findViewById(R.id.tvMessage)
        // The country list fills asynchronously; every test needs a selected country before it
        // types.
        waitFor { screen.findViewById<Spinner>(R.id.spCountry).selectedItem != null }
    }

    @After
    fun stop() {
        app.graph.dataRepository.disconnect()
        server.stop()
    }

    /**
     * Only fills the two fields and clicks; callers wait for or check the outcome themselves.
     */
    private fun signIn(phone: String, password: String) {
        screen.findViewById<EditText>(R.id.edtPhone).setText(phone)
        screen.findViewById<EditText>(R.id.edtPassword).setText(password)
        screen.findViewById<TextView>(R.id.btnSignIn).performClick()
    }

    @Test
    fun theLocalesCountryIsSelectedAndAFilterNarrowsTheList() {
        val countries = screen.findViewById<Spinner>(R.id.spCountry)
        // US is the country of the test's default locale.
        assertEquals("US", (countries.selectedItem as CountryInfo).mCountryISO)
        val all = countries.adapter.count
        screen.findViewById<EditText>(R.id.edtCountryFilter).setText("united")
        val names = (0 until countries.adapter.count).map { (countries.adapter.getItem(it) as CountryInfo).mName!! }
        // The filter must keep at least two entries, fewer than the full list, all containing
        // "United"; the list itself is the failure message.
        assertTrue(names.toString(), names.size in 2 until all && names.all { it.contains("United", ignoreCase = true) })
    }

    @Test
    fun phoneAndPasswordSignInStoreTheDriverAndTripsAndOpenMain() {
        signIn("555 123 4567", "secret")
        assertEquals(MainActivity::class.java.name, opened(screen))
        assertEquals("d1", app.graph.dataRepository.user.userId)
        // The driver is checked at once, but the booking is polled for, since it is stored later.
        waitFor { app.graph.dataRepository.getBook("B1003") != null }
    }

    @Test
    fun unknownPhonePasswordResetAndWrongPassword() {
        signIn("5559999999", "secret")
        // An unknown phone shows the app's own sign-up prompt rather than a server message.
        waitFor { message.text.toString() == screen.getString(R.string.sign_in_sign_up) }

        screen.findViewById<EditText>(R.id.edtPhone).setText("5551234567")
        screen.findViewById<TextView>(R.id.btnResetPassword).performClick()
        waitFor { message.text.toString() == "A reset code was sent to the driver's phone" }

        signIn("5551234567", "wrong")
        waitFor { message.text.toString() == "Wrong password" }
        // peekNextStartedActivity leaves the queue as it is; none of the three failed attempts may
        // have started an activity.
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun userNameSignInOpensMainAndAWrongUserNameShowsTheServersMessage() {
        screen.findViewById<TextView>(R.id.cbUsername).performClick()
        val username = screen.findViewById<EditText>(R.id.edtUsername)
        // Ticking the user-name box swaps which input is shown.
        assertTrue(username.isShown && !screen.findViewById<EditText>(R.id.edtPhone).isShown)
        username.setText("alx")
        // In user-name mode the phone stays empty; the user name and password decide the result.
        signIn("", "secret")
        waitFor { message.text.toString() == "No driver account matches this sign-in" }

        username.setText("alex")
        signIn("", "secret")
        assertEquals(MainActivity::class.java.name, opened(screen))
        assertEquals("d1", app.graph.dataRepository.user.userId)
    }
}

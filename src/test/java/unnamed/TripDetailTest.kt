/*
 * Opens TripDetailActivity for booking B1003 after signing driver d1 in before each test, and
 * drives its buttons and confirmation dialogs. serverStatus fetches the driver's trips from the
 * server and returns B1003's status, so the screen's actions can be compared with server state.
 * setLocation gives the device a position, and starting the trip behaves differently with and
 * without one. confirm clicks the positive button of the latest AlertDialog, so it must follow the
 * click that opened that dialog.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.bookings.BooksActivity
import com.qup.driver.ui.trip_detail.TripDetailActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.FleetServer

/** Trip detail for the signed-in driver's reserved trip B1003, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TripDetailTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository

    @Before
    fun signIn() = signInDriver(app, server)

    @After
    fun stop() {
        repository.disconnect()
        server.stop()
    }

    /**
     * The booking id reaches the screen in the eventAssignReser extra.
     */
    private fun open(): TripDetailActivity = Robolectric.buildActivity(TripDetailActivity::class.java,
        Intent(app, TripDetailActivity::class.java).putExtra("eventAssignReser", "B1003")).setup().get()

    /**
     * single fails if the server lists B1003 zero times or more than once.
     */
    private fun serverStatus() = runBlocking { repository.getMyTrips(JSONObject()).await() }.single { it.bookId == "B1003" }.status

    @Test
    fun showsTheTripAndStartsIt() {
        val activity = open()
        assertEquals("Riley Park", activity.findViewById<TextView>(R.id.tvPsgName).text.toString())
        assertEquals("USD 30.00", activity.findViewById<TextView>(R.id.tv_eta_fare_on_top).text.toString())
        // B1003 has no extra destination, so that row is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llExDestination).visibility)
        setLocation()
        activity.findViewById<TextView>(R.id.btn_arrived).performClick()
        confirm()
        // With a location set, confirming starts BooksActivity and finishes the screen, and the
        // server's status moves to 3.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == BooksActivity::class.java.name }
        assertEquals(3, serverStatus())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelRemovesTheBookingAndCloses() {
        val activity = open()
        activity.findViewById<TextView>(R.id.btn_cancel).performClick()
        confirm()
        // All three must hold at once: the booking gone from the store, the screen finishing and
        // loading over.
        waitFor { repository.getBook("B1003") == null && activity.isFinishing && !activity.screenViewModel(BookingViewModel::class.java).isLoading() }
    }

    @Test
    fun anImmediateTripAsksPlainlyToStart() {
        // Clearing pickUpTime in the stored copy makes B1003 an immediate trip for the screen
        // opened next.
        app.dbSource.addBook(repository.getBook("B1003").apply { pickUpTime = null })
        open().findViewById<TextView>(R.id.btn_arrived).performClick()
        // The question is read straight after the click, without confirming it.
        assertEquals(app.getString(R.string.msg_confirm_start), latestMessage())
    }

    @Test
    fun flightNumberOpensTheFlightStatus() {
        open().findViewById<TextView>(R.id.tv_flight_info).performClick()
        // The flight status arrives asynchronously; its dialog's message begins with the state and
        // then the route.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(message, message.startsWith("Scheduled\nSFO - JFK"))
    }

    @Test
    fun callOperatorDialsTheFleetPhone() {
        val activity = open()
        activity.findViewById<TextView>(R.id.btn_call_operator).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI keeps the space after "tel:" as the app builds it.
        assertEquals("tel: +15550000100", dial.data.toString())
    }

    @Test
    fun startWithoutLocationSendsNothingAndAStartedTripCannotStart() {
        val activity = open()
        activity.findViewById<TextView>(R.id.btn_arrived).performClick()
        confirm()
        // Without a location, confirming changes nothing on the server: the status stays 2.
        assertEquals(2, serverStatus())

        // The trip is started through the repository, so the screen's next start attempt must end
        // in str_book_cannot_start.
        runBlocking { repository.startTrip(JSONObject().put("bookId", "B1003")).await() }
        setLocation()
        activity.findViewById<TextView>(R.id.btn_arrived).performClick()
        confirm()
        waitFor { latestMessage() == app.getString(R.string.str_book_cannot_start) }
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun setLocation() = setDeviceLocation(app)
}

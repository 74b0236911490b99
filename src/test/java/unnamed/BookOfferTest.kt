/*
 * Signs the driver in with a device location, then drives BookDetailActivity over marketplace rows
 * that the repository reads from the server. The accept test listens on the app's Otto bus for a
 * list refresh and checks the status on the server and in the local store. The refusal test first
 * takes one booking directly through the repository, so the screen's later accepts run into the
 * server's refusals. Each test instance starts its own server, and stop disconnects the repository
 * before stopping that server.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.book_detail.BookDetailActivity
import com.squareup.otto.Subscribe
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.FleetServer
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The offer of a marketplace booking, accepted with the device's location, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookOfferTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository

    @Before
    fun signIn() {
        signInDriver(app, server)
        setDeviceLocation(app)
    }

    @After
    fun stop() {
        repository.disconnect()
        server.stop()
    }

    private fun marketRow(bookId: String): Booking = runBlocking {
        // Hands the coroutine's continuation straight to getBookingMarketPlace, so runBlocking
        // returns once that answer arrives; single then throws unless exactly one row has the
        // bookId.
        suspendCoroutineUninterceptedOrReturn<BookingMarketResponse> { repository.getBookingMarketPlace(hashMapOf(), it) }
    }.response!!.single { it.bookId == bookId }

    private fun accept(book: Booking): BookDetailActivity {
        // newIntent carries the booking into the detail screen, and setup brings the screen to
        // resumed before the accept press.
        val activity = Robolectric.buildActivity(BookDetailActivity::class.java, BookDetailActivity.newIntent(app, book)).setup().get()
        activity.findViewById<View>(R.id.btn_accept).performClick()
        return activity
    }

    @Test
    fun acceptedReservationIsTheDriversAndTheListRefreshes() {
        val refreshed = ArrayList<BookListRefreshEvent>()
        // An anonymous object with a @Subscribe method, so the bus finds onRefresh by the type of
        // its event.
        val listener = object {
            @Subscribe
            fun onRefresh(event: BookListRefreshEvent) {
                refreshed.add(event)
            }
        }
        app.graph.bus.register(listener)
        val activity = accept(marketRow("B1004"))
        waitFor { latestMessage() == app.getString(R.string.reservation_accepted) }
        ShadowDialog.getLatestDialog().dismiss()
        // Polls until exactly one refresh event has arrived and the screen is finishing.
        waitFor { refreshed.size == 1 && activity.isFinishing }
        app.graph.bus.unregister(listener)
        val onServer = runBlocking { repository.getMyTrips(JSONObject()).await() }.single { it.bookId == "B1004" }
        // The accepted booking shows status 2 both in the server's trip list and in the local
        // store.
        assertEquals(2, onServer.status)
        assertEquals(2, repository.getBook("B1004").status)
    }

    @Test
    fun aTakenBookingAndTheReservationLimitAreRefused() {
        // Both rows are read before B1004 is taken, so the screen is handed that booking as it
        // looked while it was still open.
        val taken = marketRow("B1004")
        val beyondLimit = marketRow("B1005")
        // Accepted directly first, with 200 back, so the screen's later accept of the same booking
        // ends in the accept_failed_301 message, and B1005 then ends in the accept_limit_302
        // message formatted with 2.
        assertEquals(200, runBlocking { repository.acceptBooking(hashMapOf("bookId" to "B1004")) }.returnCode)
        accept(taken)
        waitFor { latestMessage() == app.getString(R.string.accept_failed_301) }
        accept(beyondLimit)
        waitFor { latestMessage() == app.getString(R.string.accept_limit_302, 2) }
    }
}

/*
 * Drives BooksActivity, the screen for current bookings, against a server started for each test
 * instance. Some tests seed the local database through stored and only open the screen. Others use
 * startTrip to sign in, start B1003, open its page and wait for the first re-read to settle. They
 * then press the page's buttons and confirm its dialogs, and waitFor polls until the local
 * repository and the server, read through fetchBookInfo or server.booking, reach the expected
 * state. After each test, stop disconnects the repository, stops the server and clears reports.
 */
package unnamed

import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.bookings.BooksActivity
import com.qup.driver.ui.location.LocationActivity
import com.qup.driver.ui.messages.MessagesActivity
import com.qup.driver.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.FleetServer

/** The current bookings and running one, for the driver d1 against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BooksTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository

    @After
    fun stop() {
        repository.disconnect()
        server.stop()
        clearReports(app)
    }

    /**
     * setup takes the activity through create, start and resume, so the pager and its first page
     * exist on return.
     */
    private fun open(bookId: String): BooksActivity =
        Robolectric.buildActivity(BooksActivity::class.java, BooksActivity.newIntent(app, bookId)).setup().get()

    private fun pager(activity: BooksActivity) = activity.findViewById<ViewPager>(R.id.pager)

    /**
     * Builds a booking in fleet "demo" with a pickup and, by default, status 3, and stores it in
     * the local database; apply returns the same booking.
     */
    private fun stored(id: String, name: String, status: Int = 3) = Booking().apply {
        bookId = id
        fleetId = "demo"
        vehicleType = "Sedan"
        this.status = status
        psgName = name
        pickup = BookingLocation().apply { address = "Brooklyn Museum"; geo = doubleArrayOf(-73.9636, 40.6712) }
        app.dbSource.addBook(this)
    }

    @Test
    fun oneStartedBookingIsOnePageWithoutTabs() {
        stored("B1", "Ann")
        // A booking at status 1 is not given a page, so the pager holds only B1 and the tabs stay
        // hidden.
        stored("B2", "Bob", status = 1)
        val activity = open("B1")
        assertEquals(1, pager(activity).adapter!!.count)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pagerTabs).visibility)
        assertEquals("B1", activity.findViewById<TextView>(R.id.tv_book_id).text.toString())
    }

    @Test
    fun twoBookingsAreTabsWithTheNamedOneSelected() {
        stored("B1", "Ann")
        stored("B2", "Bob")
        val activity = open("B2")
        // Polls until the pager has moved to B2, its second page, rather than asserting the page
        // right after setup.
        waitFor { pager(activity).currentItem == 1 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pagerTabs).visibility)
        // The tab title is the passenger name that stored set on the booking.
        assertEquals("Bob", pager(activity).adapter!!.getPageTitle(1))
    }

    @Test
    fun noBookingsOpensTheMainScreen() {
        stored("B2", "Bob", status = 1)
        // B1 is not in the store and the only stored booking is at status 1, so the screen has
        // nothing to show, opens MainActivity and finishes.
        val activity = open("B1")
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** d1 signs in, starts B1003 (on the server too when started) and stands at Times Square; its bookings screen is open. */
    private fun startTrip(started: Boolean = true): BooksActivity {
        signInDriver(app, server)
        // The server starts the trip only when started is true; with false it keeps its own state,
        // which pickupRefusedRereadsTheBooking relies on.
        if (started) runBlocking { repository.startTrip(JSONObject().put("bookId", "B1003")).await() }
        // The local copy is set to status 3 either way, so the page opens on the started trip.
        repository.setBookStatus("B1003", 3)
        setDeviceLocation(app)
        // The screen first re-reads the booking (get_info); its answer would overwrite a later one's.
        return open("B1003").also { waitFor(15_000) { it.screenViewModel(BookViewModel::class.java).loading.value == false } }
    }

    /**
     * Reads B1003 as the server has it; the !! fails the test if the answer carries no booking.
     */
    private fun onServer(): Booking = runBlocking { repository.fetchBookInfo(hashMapOf("bookId" to "B1003")) }.response!!

    /**
     * Presses the positive button of the most recent dialog, so it must be called while an
     * AlertDialog is the latest one shown.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    private fun arrive(activity: BooksActivity) {
        activity.findViewById<View>(R.id.btn_arrived).performClick()
        // The arrival is first awaited in the local store and only then asserted on the server.
        waitFor(15_000) { repository.getBook("B1003").isArrived }
        assertTrue(onServer().isArrived)
    }

    /** Arrives, then confirms the pickup; done when the store has B1003 picked up (status 4). */
    private fun pickUp(activity: BooksActivity) {
        arrive(activity)
        // The same button, pressed again after arriving, asks for the pickup, and confirm answers
        // that dialog.
        activity.findViewById<View>(R.id.btn_arrived).performClick()
        confirm()
        waitFor { repository.getBook("B1003").status == 4 }
    }

    @Test
    fun arrivePickUpAndDropThenTheFeePageFetchesTheReceiptChangesThePaymentAndCompletes() {
        val activity = startTrip()
        pickUp(activity)
        assertEquals(4, onServer().status)
        // Once the trip is picked up, the page shows its sos row.
        waitFor { activity.findViewById<View>(R.id.cst_sos).visibility == View.VISIBLE }

        // A third press of the same button drops off after confirmation, and the receipt it brings
        // is stored locally.
        activity.findViewById<View>(R.id.btn_arrived).performClick()
        confirm()
        waitFor { repository.getReceipt("B1003") != null }
        assertEquals(5, onServer().status)
        // The stored receipt is wiped, so the fee page built next can only show a total by
        // fetching the receipt from the server.
        BookingDatabaseHelper(app).writableDatabase.delete("Receipt", null, null)
        // The drop-off started the fee page; it is built from that intent, because Robolectric
        // does not launch it on its own.
        val next = shadowOf(activity).nextStartedActivity
        val fee = Robolectric.buildActivity(BooksActivity::class.java, next).setup().get()
        waitFor { fee.findViewById<TextView>(R.id.tv_total)?.text.toString() == "USD 30.00" }
        fee.findViewById<View>(R.id.btn_change_payment).performClick()
        // Changing the payment is sent to the server, where paymentType becomes 2.
        waitFor { server.booking("B1003")["paymentType"] == 2 }

        fee.findViewById<View>(R.id.btn_complete).performClick()
        // peek keeps the intent in the queue, so it can be taken below to build the completed
        // page.
        waitFor { shadowOf(fee).peekNextStartedActivity() != null }
        assertEquals(6, onServer().status)
        val complete = Robolectric.buildActivity(BooksActivity::class.java, shadowOf(fee).nextStartedActivity).setup().get()
        // The completed page hides the complete button but still shows the same total.
        assertEquals(View.GONE, complete.findViewById<View>(R.id.btn_complete).visibility)
        assertEquals("USD 30.00", complete.findViewById<TextView>(R.id.tv_total).text.toString())
        assertNull(repository.getBook("B1003")) // no longer a current booking
        // Sent again, "complete" is refused with the server's message.
        fee.findViewById<View>(R.id.btn_complete).performClick()
        waitFor { latestMessage() == "The booking is not waiting for its payment" }
    }

    @Test
    fun noShowAfterArrivingReturnsToTheMainScreen() {
        val activity = startTrip()
        arrive(activity)
        // No-show after arrival sends the driver to the main screen, sets server status 8 and
        // removes the local booking.
        activity.findViewById<View>(R.id.imv_no_show).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(8, onServer().status)
        assertNull(repository.getBook("B1003"))
    }

    @Test
    fun locationHandlerAsksAndYesSendsNoShow() {
        val activity = startTrip()
        arrive(activity)
        // The activity holds one fragment, whose child fragment is the detail page; single throws
        // if either count differs.
        val page = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as BookingDetailFragment
        // A GPS fix built only from the provider, so its latitude and longitude are 0; the
        // handler's question is then answered with yes.
        LocationHandler(page).invoke(Location(LocationManager.GPS_PROVIDER))
        confirm()
        // The longer timeout covers the no-show request and the removal of the local booking that
        // follows.
        waitFor(15_000) { repository.getBook("B1003") == null }
        assertEquals(8, onServer().status)
    }

    @Test
    fun cancelSendsDriverCancelAndTheBookingIsGone() {
        val activity = startTrip()
        // Cancelling needs confirmation; the booking is then gone locally, the screen is finishing
        // with loading off, MainActivity comes next and the server shows status 7.
        activity.findViewById<View>(R.id.btn_cancel).performClick()
        confirm()
        waitFor { repository.getBook("B1003") == null && activity.isFinishing && activity.screenViewModel(BookViewModel::class.java).loading.value == false }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(7, onServer().status)
    }

    @Test
    fun passengerCancelShowsItsMessageThenTheMainScreen() {
        val activity = startTrip()
        // The cancel comes from the server side, and the screen only moves to the main screen
        // after its message is confirmed.
        server.passengerCancel("B1003")
        waitFor { latestMessage() == "The passenger cancelled the booking" }
        confirm()
        waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun pickupRefusedRereadsTheBooking() {
        // Arrived here, while on the server the trip has not started: "pickup" answers 2.
        val activity = startTrip(started = false)
        // The screen's first re-read brings the server's status 2 into the local copy.
        waitFor { repository.getBook("B1003").status == 2 }
        // The local copy is put back at status 3 so the button asks for the pickup, which the
        // server then refuses because its trip never started.
        repository.setBookStatus("B1003", 3)
        repository.setBookState("B1003", true, 5)
        activity.findViewById<View>(R.id.btn_arrived).performClick()
        confirm()
        // The refusal leads the page to re-read the booking, so the local status returns to 2.
        waitFor { repository.getBook("B1003").status == 2 }
    }

    @Test
    fun bookingUnknownToTheServerIsRemoved() {
        // Only the api address is set and no driver signs in, yet the booking re-read still
        // reaches the server, which does not know B9, so the screen removes it.
        app.getSharedPreferences("QUp", 0).edit().putString("api", server.httpUrl()).commit()
        stored("B9", "Ann")
        open("B9")
        waitFor { repository.getBook("B9") == null }
    }

    @Test
    fun refusedGeocodeShowsTheMapKeyMessage() {
        val activity = startTrip()
        pickUp(activity)
        // With this key saved, the drop-off's geocode is refused, and the page shows the
        // map_error_destination_key message.
        app.dbSource.saveTokenMapProvider("expired")
        activity.findViewById<View>(R.id.btn_arrived).performClick()
        confirm()
        waitFor { latestMessage() ==
            app.getString(R.string.map_error_destination_key) }
    }

    @Test
    fun editedDestinationIsSearchedOnTheServerAndSent() {
        val activity = startTrip()
        pickUp(activity)
        val edit = activity.findViewById<View>(R.id.imvEditDestination)
        waitFor { edit.visibility == View.VISIBLE }
        edit.performClick()
        val request = shadowOf(activity).nextStartedActivity
        // The picker is opened with the destination currently shown, passed as its "text" extra.
        assertEquals(activity.findViewById<TextView>(R.id.tvDestination).text.toString(), request.getStringExtra("text"))
        val picker = Robolectric.buildActivity(LocationActivity::class.java, request).setup().get()
        val query = picker.findViewById<EditText>(R.id.edtDes)
        // The working key is kept so it can be restored after the refused search.
        val key = app.dbSource.tokenMapProvider
        app.dbSource.saveTokenMapProvider("expired")
        query.setText("terminal")
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.place_api_key_error) }
        app.dbSource.saveTokenMapProvider(key)
        // "Terminal " is 9 characters, so 12 copies make 108, and the server answers with its 2002
        // error, which the toast appends to message_fail_place_api.
        query.setText("Terminal ".repeat(12))
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.message_fail_place_api) + "(2002 input too long)" }
        query.setText("Terminal")
        val list = picker.findViewById<ListView>(R.id.lvLocation)
        // Both terminals, the nearer to Times Square first.
        waitFor { list.adapter.count == 2 }
        // Picks the first row, the nearer terminal, and the picker finishes with its result.
        list.performItemClick(null, 0, 0)
        waitFor { picker.isFinishing }
        // The picker's result is handed back by hand, because the two activities built here are
        // not linked by a real launch.
        shadowOf(activity).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { onServer().destination?.address == "Grand Central Terminal, 89 E 42nd St, New York, NY 10017" }
    }

    @Test
    fun messagesShowTheBookingsChatFromTheServer() {
        val activity = startTrip()
        // The chat message is sent through the repository before the messages screen opens, so
        // that screen must read it back from the server.
        runBlocking { repository.chat(JSONObject().put("bookId", "B1003").put("message", "On my way")).await() }
        activity.findViewById<View>(R.id.btn_message).performClick()
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = messages.findViewById<ListView>(android.R.id.list)
        waitFor { list.adapter.count == 1 }
        assertEquals("On my way", list.adapter.getItem(0))
        // Reading the chat also leaves exactly one message for B1003 in the local store.
        assertEquals(1, repository.getMessages("B1003").size)
    }

    @Test
    fun sosListsTheContactsAndOkDialsTheSosNumber() {
        val activity = startTrip()
        activity.findViewById<View>(R.id.tv_sos).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val contacts = dialog.findViewById<RecyclerView>(R.id.rv_contacts)
        waitFor { contacts.adapter!!.itemCount == 1 }
        // Contacts that come while the dialog shows are listed.
        activity.screenViewModel(BookViewModel::class.java).contactsLiveData.setValue(List(2) { PhoneItem().apply { phone = PhoneItem.Phone().apply { full = "+1555000091$it" } } })
        // childCount counts laid-out rows, so this shows that the two new contacts were actually
        // drawn.
        waitFor { contacts.childCount == 2 }
        dialog.findViewById<View>(R.id.btn_call).performClick()
        // The call starts a tel: intent, and the server later records sos as true and one SMS
        // sent.
        assertEquals("tel: +15550000911", shadowOf(activity).nextStartedActivity.data.toString())
        waitFor { server.booking("B1003")["sos"] == true && server.booking("B1003")["smsSent"] == 1 }
    }

    @Test
    fun sosWithoutAnSosNumberDialsTheFleet() {
        // With the fleet's sos number emptied on the server, the call falls back to another fleet
        // number.
        server.changeFleet("demo", "sosPhoneNumber", "")
        val activity = startTrip()
        activity.findViewById<View>(R.id.tv_sos).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_call).performClick()
        assertEquals("tel: +15550000100", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun flightRowShowsTheFlightsStatus() {
        val activity = startTrip()
        activity.findViewById<View>(R.id.tv_flight_info).performClick()
        // The flight dialog's message begins with the flight status on one line and the route
        // below it.
        waitFor { latestMessage()?.startsWith("Scheduled\nSFO - JFK") == true }
    }

    @Test
    fun callPassengerDialsTheFleetsFirstMaskedNumber() {
        val activity = startTrip()
        // The click is repeated inside the poll, because the number may not have arrived yet and
        // each read of nextStartedActivity uses up the intent.
        waitFor {
            activity.findViewById<View>(R.id.btn_call).performClick()
            shadowOf(activity).nextStartedActivity?.data.toString() == "tel: +15550001000"
        }
    }
}

/*
 * Runs the main screen of a signed-in driver against a FleetServer, checking its views, its view
 * model's LiveData and the repository after each action. Before each test, Rx computation work is
 * routed to a TestScheduler and main-thread work to a trampoline, the driver signs in, and a GPS
 * fix is simulated. Most steps click or call the view model, then use waitFor to idle the main
 * looper until the result shows. After each test the screens are destroyed before the Rx hooks,
 * the repository connection, the server and the report store are cleared, so nothing carries into
 * the next test.
 */
package unnamed

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.book_detail.BookDetailActivity
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.trip_detail.TripDetailActivity
import com.squareup.otto.Subscribe
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.joda.time.DateTime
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
import server.FleetServer
import java.util.concurrent.TimeUnit
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion as TencentRegion

/** The main screen, signed in as the stand-in's driver d1, near Times Square. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository
    /**
     * Timed Rx work on the computation scheduler runs only when the test advances this clock, as
     * the minute timer does further down.
     */
    private val minutes = TestScheduler()

    @Before
    fun signIn() {
        RxJavaPlugins.setComputationSchedulerHandler { minutes }
        // The trampoline runs main-thread Rx work on the calling thread, so results arrive without
        // a separate main-thread hop.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The "report" URL is used by the settlement request; one test later points it at a closed
        // port to make it fail.
        app.getSharedPreferences("QUp", 0).edit().putString("report", server.httpUrl()).commit()
        signInDriver(app, server)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix is stamped with the current time, and its coordinates match setDeviceLocation's.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = 40.758
            it.longitude = -73.9855
            it.time = System.currentTimeMillis()
        })
    }

    @After
    fun stop() {
        // Screens go first, so that no live observer outlasts the server and Rx hooks torn down
        // below.
        closeMainScreens()
        // Resetting the plugins gives other test classes the real schedulers again.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        repository.disconnect()
        server.stop()
        // The sign-in's diagnostic events stay unsent here (no report server); they go as after an upload.
        clearReports(app)
    }

    /**
     * Reads a TextView's text as a String, so assertions compare it with getString results.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun onlineSwitchEarningsWalletInboxAndSettlement() {
        val main = openMainScreen().get()
        main.findViewById<View>(R.id.swOnline).performClick()
        waitFor { repository.shiftStatus == 1 }
        assertEquals(main.getString(R.string.main_status, "1"), main.text(R.id.tvStatus))
        // A second main screen opened now shows the switch as checked, so the state comes from the
        // repository, not from the first screen.
        assertTrue(openMainScreen().get().findViewById<SwitchCompat>(R.id.swOnline).isChecked)
        main.findViewById<View>(R.id.swOnline).performClick()
        waitFor { repository.shiftStatus == 2 }

        // Each of these texts fills from its own request; the asserts below run only after all
        // seven have content.
        waitFor { listOf(R.id.tvWallet, R.id.tvEarnings, R.id.tvSettlement, R.id.tvInbox, R.id.tvPassengers, R.id.tvBanners, R.id.tvQueues).all { main.text(it).isNotEmpty() } }
        // The wallet line carries two amounts, 25.0 USD and 40.0 USD, filled into main_wallet in
        // that order.
        assertEquals(main.getString(R.string.main_wallet, "25.0 USD", "40.0 USD"), main.text(R.id.tvWallet))
        assertEquals(main.getString(R.string.main_earnings, "0.0 USD"), main.text(R.id.tvEarnings))
        assertEquals(main.getString(R.string.main_inbox, 1), main.text(R.id.tvInbox)) // the seed driver's one unread message

        // Nothing listens on port 1: the settlement request fails, and its loading ends.
        app.getSharedPreferences("QUp", 0).edit().putString("report", "http://127.0.0.1:1").commit()
        // The argument values do not matter here: the request goes to port 1 and fails either way.
        main.viewModel.loadReportSettlement("", "", "", "", false)
        waitFor { !main.viewModel.isLoading() }
    }

    @Test
    fun queueJoinLeaveAndAnUnknownQueue() {
        val main = openMainScreen().get()
        waitFor { main.text(R.id.tvQueues).contains("Airport rank (2)") }
        main.findViewById<View>(R.id.btnJoinQueue).performClick()
        waitFor { repository.isJoinedQueue }
        // Joining gives position 3 in a rank whose queueInfo.range is 2.
        assertEquals(main.getString(R.string.main_queue_position, "3"), main.text(R.id.tvQueue))
        assertEquals(2, repository.queueInfo.range)
        repository.setQueueInfo(null) // no queue info, as after a "0" position: the position itself is kept
        main.viewModel.loadBookingStatus(main.currentLocation())
        // With queueInfo cleared, a booking-status load sets repository.range to 3, where
        // queueInfo.range had read 2 before.
        waitFor { repository.range == 3 }

        main.findViewById<View>(R.id.btnLeaveQueue).performClick()
        waitFor { main.text(R.id.tvQueue) == main.getString(R.string.main_queue_position, "-") }
        // A second leave after leaving is refused, and the screen shows msg_connect_failed.
        main.findViewById<View>(R.id.btnLeaveQueue).performClick() // no longer in a queue: refused
        waitFor { main.text(R.id.tvMessage) == main.getString(R.string.msg_connect_failed) }

        main.viewModel.loadQueue("nowhere", main.currentLocation()!!)
        // A queue id the server does not know leaves the message text "2".
        waitFor { main.text(R.id.tvMessage) == "2" }
    }

    @Test
    fun heatMapHomeBannersAndBalanceAroundTheDriver() {
        val main = openMainScreen().get()
        // The first heat-map load, around the device's own fix, finds the two waiting passengers.
        waitFor { main.viewModel.paxLocation.value?.response?.size == 2 } // both waiting passengers near Times Square
        assertEquals(main.getString(R.string.main_passengers, 2), main.text(R.id.tvPassengers))
        // West of Penn Station only the marketplace booking waits; B1001 (350 5th Ave) is east of the region.
        main.viewModel.loadPaxLocation(main.region(Location("").also { it.latitude = 40.7506; it.longitude = -74.0085 }), 0f, true)
        waitFor { main.viewModel.paxLocation.value?.response?.size == 1 }
        // Each point comes back longitude first: [-73.9935, 40.7506] is longitude -73.9935,
        // latitude 40.7506.
        assertEquals(listOf(listOf(-73.9935, 40.7506)), main.viewModel.paxLocation.value!!.response!!.map { it.toList() })
        // The alternate map's region around Times Square: both again.
        fun tencent(p: LatLng) = com.tencent.tencentmap.mapsdk.maps.model.LatLng(p.latitude, p.longitude)
        val around = main.region(main.currentLocation()!!)
        // The same visible region is rebuilt as an alternate-map region corner by corner
        // (near-left, near-right, far-left, far-right), and the count is again 2.
        main.viewModel.loadPaxLocation(TencentRegion(tencent(around.nearLeft), tencent(around.nearRight), tencent(around.farLeft), tencent(around.farRight)), 0f, true)
        waitFor { main.viewModel.paxLocation.value?.response?.size == 2 }

        // Of the fleet's banners (HOME and OTHER, each active and inactive) only the active HOME one; the position's balance check.
        waitFor { main.viewModel.banners.value != null && main.viewModel.bookingResult.value != null }
        // Each banner is compared as an (apply, activate) pair; exactly one pair, HOME and true,
        // must remain.
        assertEquals(listOf(Banner.Apply.HOME to true), main.viewModel.banners.value!!.map { it.apply to it.activate })
        // A delta of 0.0 demands exactly 25.0.
        assertEquals(25.0, main.viewModel.bookingResult.value!!.balance, 0.0)
        assertEquals(main.getString(R.string.main_banners, 1), main.text(R.id.tvBanners))
        assertEquals(main.getString(R.string.main_balance, "25.0 USD"), main.text(R.id.tvBalance))
    }

    @Test
    fun streetHailStoresTheStartedBookingAtTheResolvedAddress() {
        val main = openMainScreen().get()
        main.findViewById<View>(R.id.btnStreetHail).performClick()
        waitFor { main.text(R.id.tvMessage).isNotEmpty() }
        assertEquals("Times Square, Manhattan, NY 10036", main.text(R.id.tvMessage))
        // single fails unless exactly one stored booking has status 4, so no other booking is
        // started by the hail.
        val hailed = repository.books.single { it.status == 4 }
        assertEquals("Times Square, Manhattan, NY 10036", hailed.pickup!!.address)
        assertTrue(hailed.startTrip)

        // With carHailing turned off in the fleet, the same button gives TEXT_DISABLE and no hail.
        server.changeFleet("demo", "carHailing", false)
        main.findViewById<View>(R.id.btnStreetHail).performClick()
        waitFor { main.text(R.id.tvMessage) == main.getString(R.string.TEXT_DISABLE) }
    }

    @Test
    fun droppedSocketPostsTheError() {
        openMainScreen()
        val events = mutableListOf<String>()
        app.graph.bus.register(object {
            @Subscribe fun on(event: ConnectionEvent) { events.add(event.type) }
        })
        server.stop()
        // Stopping the server drops the socket, and a ConnectionEvent of type "error" reaches the
        // Otto bus.
        waitFor { "error" in events }
    }

    @Test
    fun nearbyTabListsTheMarketplaceBookingsOfTheZonesAndAnAcceptedOneIsConfirmed() {
        server.offer("B1001", "d1") // an offer, never accepted: not one of the driver's trips
        // The offered booking is stored, yet the trips list below still counts only one row.
        waitFor { repository.getBook("B1001") != null }
        val main = openMainScreen().get()
        val trips = main.findViewById<RecyclerView>(R.id.rvMyTrips)
        waitFor { trips.adapter?.itemCount == 1 }
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        waitFor { tabs.tabCount == 2 }
        tabs.getTabAt(1)!!.select()
        // Until the marketplace tab is shown, its RecyclerView may be absent, hence the nullable
        // lookup.
        waitFor { main.findViewById<RecyclerView?>(R.id.rvMarketplace)?.adapter?.itemCount == 1 }
        val list = main.findViewById<RecyclerView>(R.id.rvMarketplace)
        // A RecyclerView creates its child rows only on a layout pass, so the list is measured and
        // laid out at 480 by 800 before getChildAt(0) can return a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        assertEquals("Penn Station", list.getChildAt(0).findViewById<TextView>(R.id.tvPickup).text.toString())
        assertEquals("USD 22.00", list.getChildAt(0).findViewById<TextView>(R.id.tvTotal).text.toString())
        list.getChildAt(0).performClick()
        val offer = shadowOf(main).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, offer.component!!.className)
        // The row bound again to a booking with no destination shows no extra stop of the one before.
        val row = list.getChildViewHolder(list.getChildAt(0)) as MarketPlaceBookAdapter.MyTripsViewHolder
        val stop = BookingLocation().also { it.address = "JFK Airport, Queens" }
        // The first bind fills the extra stop; the second, with a bare Booking, must hide it
        // rather than leave the old one showing.
        row.bind(Booking().also { it.destination = stop; it.extraDestination = arrayListOf(stop) }, main.viewModel) {}
        row.bind(Booking(), main.viewModel) {}
        assertEquals(View.GONE, row.view.findViewById<View>(R.id.tvExDestination).visibility)

        // Accepted there, it is on the Confirmed tab when the driver turns to it.
        Robolectric.buildActivity(BookDetailActivity::class.java, offer).setup().get().findViewById<View>(R.id.btn_accept).performClick()
        // Accepting from the detail screen built from the captured intent turns B1004 to status 2.
        waitFor { repository.getBook("B1004")?.status == 2 }
        tabs.getTabAt(0)!!.select()
        // Back on the Confirmed tab, the trip count rises from 1 to 2.
        waitFor { trips.adapter?.itemCount == 2 }

        // A fleet with no marketplace zones: the loading ends all the same.
        server.changeFleet("demo", "zones", null)
        // With zones cleared in the fleet, loadMarketplace still ends with isLoading false.
        main.viewModel.loadMarketplace(main.currentLocation()!!)
        waitFor { !main.viewModel.isLoading() }
    }

    @Test
    fun tripsListUpdatesRefreshesAndOpensTripDetail() {
        val screen = openMainScreen()
        val main = screen.get()
        val list = main.findViewById<RecyclerView>(R.id.rvMyTrips)
        waitFor { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.getChildAt(0).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TripDetailActivity::class.java.name, opened.component!!.className)
        // The trip detail intent carries the booking id B1003 under the "eventAssignReser" extra.
        assertEquals("B1003", opened.getStringExtra("eventAssignReser"))

        // The minute timer redraws the rows.
        var redrawn = 0
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redrawn++ }
        })
        // One minute on the test clock gives exactly one full onChanged on the trips adapter.
        minutes.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(1, redrawn)

        // A pushed cancel removes the row; pulling to refresh brings back what the server holds.
        app.graph.bus.post(BookUpdateEvent(repository.getBook("B1003").also { it.updateStatus = -1 }))
        // Read with no wait: posting on the bus updates the adapter before post returns.
        assertEquals(0, list.adapter!!.itemCount)
        // A booking with no pick-up time comes: the list shows again, B1003's row bound to it shows no time, its header says today.
        val untimed = Booking().also { it.bookId = "B9"; it.updateStatus = 1 }
        app.graph.bus.post(BookUpdateEvent(untimed))
        assertEquals(View.VISIBLE, list.visibility)
        val row = list.getChildViewHolder(list.getChildAt(0)) as TripsAdapter.BookViewHolder
        // Binding a booking with no pick-up time leaves the time text empty.
        row.bindBook(untimed, main.viewModel, {}, 0)
        assertEquals("", row.itemView.findViewById<TextView>(R.id.tvPickUpTime).text.toString())
        val header = (list.adapter as TripsAdapter).createHeaderHolder(list)
        header.bindHeader(untimed)
        assertEquals(main.getString(R.string.word_today), header.itemView.findViewById<TextView>(R.id.title_text_date).text.toString())
        header.bindHeader(Booking().also { it.pickUpTime = DateTime.now().plusYears(1).toString() }) // the same day a year on
        // For a pick-up on the same day a year from now, the header hides the date text instead of
        // showing it.
        assertEquals(View.GONE, header.itemView.findViewById<View>(R.id.title_text_date).visibility)
        app.graph.bus.post(BookUpdateEvent(untimed.also { it.updateStatus = -1 }))
        // single fails unless the activity has exactly one fragment whose children include exactly
        // one MyTripsFragment.
        val trips = main.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<MyTripsFragment>().single()
        // Refreshing asks the server again, and B1003 is back as the only row.
        MyTripsFragment.requestBooks(trips, true)
        waitFor { list.adapter?.itemCount == 1 }

        // Away from main the passenger cancels; back on main the list shows what the store holds.
        screen.pause().stop()
        val missed = mutableListOf<BookUpdateEvent>()
        app.graph.bus.register(object {
            // This extra subscriber shows the cancel event was posted while the screen was
            // stopped.
            @Subscribe fun on(event: BookUpdateEvent) { missed.add(event) }
        })
        server.passengerCancel("B1003")
        waitFor { missed.isNotEmpty() }
        screen.restart().resume()
        // On resume the list follows the store, where B1003 is now cancelled, so it shows no rows.
        waitFor { list.adapter?.itemCount == 0 }
    }
}

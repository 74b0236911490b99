/*
 * The main screen of a signed-in driver. onCreate binds the view model, attaches each observer and
 * control, and calls load; later the refresh item calls load again. load sends the position and
 * asks for every figure, and the observers write each result into its text view. The queue and
 * street-hail controls need the device's last known position and do nothing, or show a message,
 * without it.
 */
package com.qup.driver.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.data.network.response.CreditWalletBalance
import com.qup.driver.ui.banking_info.BankingInfoActivity
import com.qup.driver.ui.main.more.setting.shift.ShiftActivity
import com.qup.driver.ui.topup.TopupActivity
import unnamed.BaseActivity
import unnamed.Banner
import unnamed.BookListRefreshEvent
import unnamed.Booking
import unnamed.MainViewModel
import unnamed.TripsFragment
import unnamed.screenViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The main screen: MainViewModel with a plain control for each of its actions (going online,
 * joining and leaving the nearest queue, street hail) and a text for each figure it loads, above
 * TripsFragment's trips. Its fragments share the view model and are on the bus while they show.
 */
class MainActivity : BaseActivity() {
    /**
     * Set in onCreate before observe runs; observe reads it.
     */
    lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewModel = screenViewModel(MainViewModel::class.java)
        viewModel.attachContext(this)
        observe()

        val online = findViewById<SwitchCompat>(R.id.swOnline)
        // The state is set before the listener is attached, so this does not call toggleOnline.
        online.isChecked = viewModel.isOnline
        online.setOnCheckedChangeListener { _, isChecked -> viewModel.toggleOnline(isChecked) }
        findViewById<View>(R.id.btnJoinQueue).setOnClickListener {
            // The queue to join is the first entry of the nearby list; with no list or no location
            // the tap does nothing.
            val queue = viewModel.nearbyDrivers.value?.firstOrNull()?.queueId
            val location = currentLocation()
            if (queue != null && location != null) viewModel.loadQueue(queue, location)
        }
        findViewById<View>(R.id.btnLeaveQueue).setOnClickListener { viewModel.loadCancelState() }
        findViewById<View>(R.id.btnStreetHail).setOnClickListener {
            // Without a known position a message is shown instead.
            currentLocation()?.let { viewModel.loadContextAddress(this, it) } ?: text(R.id.tvMessage, getString(R.string.main_no_position))
        }
        // Added only on first creation; the fragment manager restores it after a recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.mainContent, TripsFragment()).commit()
        }
        load()
    }

    /**
     * False until the first resume, so the first resume after onCreate posts no refresh.
     */
    private var shown = false

    /** Back on the screen, the trips list shows what the store holds: its events came while it was paused. */
    override fun onResumeFragments() {
        super.onResumeFragments()
        // Posted on the shared bus on every later resume.
        if (shown) (application as DriverApplication).graph.bus.post(BookListRefreshEvent())
        shown = true
    }

    /** Loads every figure the screen shows, and sends the driver's position. */
    fun load() {
        viewModel.loadEarnings()
        viewModel.loadWalletBalance()
        viewModel.loadInboxUnread()
        viewModel.loadBannersFor(Banner.Apply.HOME)
        // The US locale keeps the digits ASCII on any device; today is both the start and the end
        // of the settlement range.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // The selected currency, else the first listed, else an empty ISO.
        val currency = (viewModel.currency ?: viewModel.currencies?.firstOrNull())?.iso ?: ""
        // With no profile the user id is empty.
        viewModel.loadReportSettlement(today, today, viewModel.profile?.userId ?: "", currency, false)
        // Without a position the method stops here, so geo, nearby drivers, booking status and
        // passengers are not loaded.
        val location = currentLocation() ?: return
        viewModel.sendGeo(LatLng(location.latitude, location.longitude))
        viewModel.loadNearbyDrivers(location)
        // Booking status is asked only when the view model reports a queue.
        if (viewModel.hasQueue) viewModel.loadBookingStatus(location)
        viewModel.loadPaxLocation(region(location), 0f, false)
    }

    private fun observe() {
        viewModel.tripStatus.observe(this) {
            // A null status shows as "-".
            text(R.id.tvStatus, getString(R.string.main_status, it?.toString() ?: "-"))
        }
        viewModel.currencyData.observe(this) { it?.let { text(R.id.tvEarnings, getString(R.string.main_earnings, "${it.total} ${it.currencyISO}")) } }
        viewModel.walletResult.observe(this) { wallet ->
            val w = wallet?.response ?: return@observe
            text(R.id.tvWallet, getString(R.string.main_wallet, "${w.creditWallet?.value} ${w.creditWallet?.currencyISO}",
                "${w.cashWallet?.value} ${w.cashWallet?.currencyISO}"))
        }
        viewModel.inboxUnread.observe(this) { it?.let { text(R.id.tvInbox, getString(R.string.main_inbox, it.unread)) } }
        viewModel.queueInfo.observe(this) { it?.let { text(R.id.tvSettlement, getString(R.string.main_settlement, "${it.total} ${it.currencyISO}", it.trips)) } }
        viewModel.nearbyDrivers.observe(this) { list ->
            text(R.id.tvQueues, getString(R.string.main_queues, list?.joinToString { "${it.name} (${it.total})" } ?: ""))
        }
        viewModel.queueResult.observe(this) {
            // Return code 1 shows the position; any other code shows "-" here and the code in the
            // message text.
            text(R.id.tvQueue, getString(R.string.main_queue_position, if (it.returnCode == 1) it.position else "-"))
            if (it.returnCode != 1) text(R.id.tvMessage, it.returnCode.toString())
        }
        viewModel.paxLocation.observe(this) { text(R.id.tvPassengers, getString(R.string.main_passengers, it?.response?.size ?: 0)) }
        viewModel.banners.observe(this) { text(R.id.tvBanners, getString(R.string.main_banners, it?.size ?: 0)) }
        viewModel.bookingResult.observe(this) { it?.let { text(R.id.tvBalance, getString(R.string.main_balance, "${it.balance} ${it.currencyISO}")) } }
        // Every error shows the same connection-failed text.
        viewModel.error.observe(this) { text(R.id.tvMessage, getString(R.string.msg_connect_failed)) }
        // This and the cancel code below write the same queue text; the last one posted wins.
        viewModel.messageText.observe(this) { text(R.id.tvQueue, getString(R.string.main_queue_position, it)) }
        viewModel.cancelCode.observe(this) { text(R.id.tvQueue, getString(R.string.main_queue_position, "-")) }
        viewModel.errorMessage.observe(this) {
            // Only a Booking, shown by its pickup address, or a String is shown; any other value
            // is ignored.
            when (it) {
                is Booking -> text(R.id.tvMessage, it.pickup?.address ?: "")
                is String -> text(R.id.tvMessage, it)
            }
        }
    }

    /** The region around the location, about 2 km each way, as a map would show it. */
    fun region(location: Location): VisibleRegion {
        // 0.02 degrees each way: at latitude 10.0 south is 9.98 and north 10.02; a degree of
        // latitude is about 111 km, so about 2.2 km, and the east-west span shrinks away from the
        // equator.
        val south = location.latitude - 0.02
        val north = location.latitude + 0.02
        val west = location.longitude - 0.02
        val east = location.longitude + 0.02
        // Corners go near-left, near-right, far-left, far-right, with south as near, then the
        // bounds from the south-west to the north-east corner.
        return VisibleRegion(LatLng(south, west), LatLng(south, east), LatLng(north, west), LatLng(north, east),
            LatLngBounds(LatLng(south, west), LatLng(north, east)))
    }

    /**
     * Looks the view up on every call.
     */
    private fun text(id: Int, value: String) {
        findViewById<TextView>(id).text = value
    }

    /** The device's last known position, if any. */
    @SuppressLint("MissingPermission")
    fun currentLocation(): Location? = (getSystemService(Context.LOCATION_SERVICE) as LocationManager).let { manager ->
        manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Items this screen does not handle go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menuRefresh -> {
            load()
            true
        }
        R.id.action_shift -> {
            startActivity(Intent(this, ShiftActivity::class.java))
            true
        }
        R.id.menu_topup -> {
            // The top-up screen gets a new, empty balance (no currency, value 0.0) as
            // "MinimumBalance".
            startActivity(Intent(this, TopupActivity::class.java).putExtra("MinimumBalance", CreditWalletBalance()))
            true
        }
        R.id.menu_banking_info -> {
            startActivity(Intent(this, BankingInfoActivity::class.java))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        /** The main screen, over the screens before it when clearTop is true. */
        @JvmStatic
        fun newIntent(context: Context, clearTop: Boolean?): Intent = Intent(context, MainActivity::class.java).also {
            // With null or false no flag is added; with true an open main screen is kept, the
            // screens above it close, and it is not created again.
            if (clearTop == true) it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }
}

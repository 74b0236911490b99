/*
 * Shows the detail screen for one booking, found by bookId through the view model, and gives the
 * driver actions on it: start the trip, call, cancel, open a navigation app and view the route on
 * a map. onViewCreated wires the click handlers and LiveData observers, and it starts a location
 * request that sets up the map. onResume then binds the booking's fields into the layout. Starting
 * a trip goes through a confirm dialog and then a location request before the view model is asked
 * for booking details. The getBookingData observer routes each returned code to a message, to the
 * booking list or to closing the screen. The fields isCentering, phone, hideFare and the marker
 * references carry state between the map callbacks, bindBook and the click handlers, and bus
 * events for this booking can close the screen at any time.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.qup.driver.ui.bookings.BooksActivity
import com.qupworld.lib.ui.TextView
import com.qupworld.mapprovider.map.QUpMap
import com.squareup.otto.Subscribe

import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * The screen's booking id comes from the injected bookId field; any lookup of the booking passes
 * through currentBook, which can finish the activity when the booking is gone.
 */
class BookDetailFragment2 @Inject constructor() : BaseMvvmFragment<BookingViewModel>() {
    /**
     * Stays false until the map reports it is ready. From then on, every bindBook call also
     * redraws the route, so a bind that runs before the map is ready places no markers.
     */
    private var isCentering = false
    /**
     * The pickup marker is kept so it can be moved on later redraws. The destination and
     * extra-stop markers below are removed and added again on each redraw.
     */
    private var pickupMarker: MapMarker<Any>? = null
    private var destinationMarker: MapMarker<Any>? = null
    private var extraDestinationMarker: MapMarker<Any>? = null
    /**
     * Number dialled by callPhone. It is set by bindBook (operator phone when the driver is
     * offline) or by updatePhoneNumber. While it is null, callPhone shows the no-phone message.
     */
    private var phone: String? = null

    /**
     * Starts empty and is overwritten from saved state in onViewCreated; currentBook, the title
     * and every view model call for this booking use it.
     */
    @JvmField
    @Inject
    var bookId: String = ""
    /**
     * Set from isAutoAssignEnabled in onViewCreated, which runs before onResume calls bindBook,
     * where it is read with !!. When true, the fare label shows the total without promotion and
     * the promotion icon is suppressed.
     */
    private var hideFare: Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_book_detail_2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onSaveInstanceState always writes this key, so the !! only throws if the bundle came
        // from somewhere else.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId")!!
        }
        setTitle("#$bookId")
        hideFare = viewModel!!.isAutoAssignEnabled()
        // The bottom sheet wraps cst_slide; tapping the additional-info block expands it fully.
        val bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<View>(R.id.cst_slide))
        //biding action
        val linearMoreInfo: ConstraintLayout = requireView().findViewById(R.id.ctlAdditionInfo)
        ViewUtils.setOnClick(linearMoreInfo) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // bindBook relabels this button with the start-my-trip text; tapping it leads to
        // showStartCountdown.
        val btnArrived: AppCompatButton = requireView().findViewById(R.id.btn_arrived)
        ViewUtils.setOnClick(btnArrived) { showStartCountdown() }
        val tvCallOperator: TextView = requireView().findViewById(R.id.btn_call_operator)
        ViewUtils.setOnClick(tvCallOperator) { callPhone() }
        val tvCancel: TextView = requireView().findViewById(R.id.btn_cancel)
        ViewUtils.setOnClick(tvCancel) { confirmCancelBooking() }
        val fabLocation: FloatingActionButton = requireView().findViewById(R.id.btn_location)
        ViewUtils.setOnClick(fabLocation) { showRouteOnMap() }
        val imvNav: ImageButton = requireView().findViewById(R.id.imv_navigation)
        ViewUtils.setOnClick(imvNav) { showNavigationDialog() }
        //force get location to center map
        runWhenReady { locateCurrentPosition() }
        //detail
        val returnCodeListener: Observer<StartTripResponse> = Observer { result: StartTripResponse ->
            when (result.returnCode) {
                // Return codes are mapped as follows: 1 opens the booking list and finishes; 2 and
                // 3 show non-dismissing messages; 5 shows the generic too-soon message; 6 passes
                // the response's minimum start value into the message. Any other code, 4 included,
                // shows the connection-failed message and closes the screen.
                1 -> openBooksScreen()
                2 -> showErrorDialog()
                3 -> showWarningDialog()
                5 -> showMinStartReservation(null)
                6 -> showMinStartReservation(result.minStartReservation)
                else -> finishWithMessage()
            }
        }
        // The observer uses the fragment itself as lifecycle owner, and each StartTripResponse is
        // routed by the when block above.
        viewModel!!.getBookingData().observe(this, returnCodeListener)

        // The booking is looked up through the view model directly, not through currentBook. A
        // missing booking therefore only skips the dialog and does not finish the activity.
        viewModel!!.getFlightData().observe(this, Observer { flightInfo: FlightInfo ->
            //show flight info on popup
            val book: Booking = viewModel?.getBookingById(bookId) ?: return@Observer
            BookingStatusDialog(activity!!, flightInfo, viewModel!!.hasPendingRequest(), book).show()
        })
        // A null list is ignored. A non-null one decides between passenger and operator phone in
        // updatePhoneNumber.
        viewModel!!.getFleetIdsData().observe(this, Observer { fleetIds: ArrayList<String>? ->
            if (fleetIds != null) updatePhoneNumber(fleetIds)
        })
        //show hint for scheduled booking
        if (viewModel!!.isReservationEnabled) {
            // Shown on every view creation while reservations are enabled, anchored on imvUp; it
            // can be cancelled by tapping outside it.
            TooltipView.Builder(context!!)
                    .target(requireView().findViewById<ImageView>(R.id.imvUp))
                    .text(getString(R.string.str_download_free))
                    .layout(R.layout.layout_default_tooltip_text)
                    .radius(48)
                    .color(Color.parseColor("#5891D8"))
                    .cancelable(true)
                    .overlayAlpha(0f)
                    .outside(true)
                    .build()
                    .show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the id can be restored in onViewCreated after recreation.
        outState.putString("bookId", bookId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The map view needs the fragment's resume and pause forwarded to it by hand; onPause
        // mirrors this.
        val mapView: QUpMap = requireView().findViewById(R.id.map)
        mapView.onResume()
        //get booking
        val book: Booking? = currentBook
        if (book != null) {
            bindBook(book)
            subscribeBook(bookId)
        }
    }

    override fun onPause() {
        val mapView: QUpMap = requireView().findViewById(R.id.map)
        mapView.onPause()
        super.onPause()
    }

    /**
     * Bus subscriber. Events for other bookings are ignored. For this booking, updateStatus -2 or
     * -1 shows the event's message and finishes the activity when the message is dismissed; all
     * other values do nothing.
     */
    @Subscribe
    fun onBookUpdated(event: BookUpdateEvent) {
        val book: Booking = event.book
        if (bookId == book.bookId) {
            when (book.updateStatus) {
                -2, -1 -> activity?.let { ViewUtils.showMessage(it, book.msg) { activity?.finish() } }
                else -> {
                }
            }
        }
    }

    @Subscribe
    fun onBookEvent(event: AppEvent) {
        // Any open dialogs are dismissed for every event code, including codes the when block does
        // not handle.
        dismissDialogs()
        when (event.code) {
            // Codes 1 and 4 close at once; 2 shows the offer-taken message and then closes; 3
            // offers to call the operator, and cancelling does nothing.
            1, 4 -> activity?.finish()
            2 -> activity?.let { ViewUtils.showMessage(it, R.string.msg_offer_taken) { activity?.finish() } }
            3 -> activity?.let { ViewUtils.showChoice(it, R.string.msg_check_sos, R.string.call_operator, R.string.str_cancel, { callPhone() }, {}) }
        }
    }

    @SuppressLint("InflateParams")
    private fun showNavigationDialog() {
        // Without a booking nothing opens. The pickup is required and throws through !! if absent.
        val book: Booking = currentBook ?: return
        val pickUp = book.pickup
        val latLngString = pickUp!!.latLngString
        val view = layoutInflater.inflate(R.layout.dialog_apps_navigation, null)
        val bottomSheetDialog = ViewUtils.createBottomSheet(context!!)
        val btnGoogle = view.findViewById<Button>(R.id.btn_google)
        val btnWaze = view.findViewById<Button>(R.id.btn_waze)
        val btnHereMap = view.findViewById<Button>(R.id.btn_hereMap)
        val btnTencent = view.findViewById<Button>(R.id.btn_tencent)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val driverLocation = viewModel!!.statusText
        // Each helper returns a pair. When its first value is false the matching button is hidden;
        // its second value is the intent started on tap. The same pickup coordinate string is
        // passed to all four helpers.
        val googlePair = ViewUtils.googleMapIntent(context!!, latLngString, driverLocation)
        val wazePair = ViewUtils.wazeIntent(context!!, latLngString)
        val herePair = ViewUtils.hereMapIntent(context!!, latLngString)
        val tencentPair = ViewUtils.tencentIntent(context!!, latLngString, driverLocation)
        if (!googlePair.first) ViewUtils.hide(btnGoogle)
        if (!wazePair.first) ViewUtils.hide(btnWaze)
        if (!herePair.first) ViewUtils.hide(btnHereMap)
        if (!tencentPair.first) ViewUtils.hide(btnTencent)
        ViewUtils.setOnClick(btnGoogle) {
            startActivity(googlePair.second)
            // The sheet is cancelled after launching, so returning to the app shows the detail
            // screen without the sheet.
            bottomSheetDialog.cancel()
        }
        ViewUtils.setOnClick(btnWaze) {
            startActivity(wazePair.second)
            bottomSheetDialog.cancel()
        }
        ViewUtils.setOnClick(btnHereMap) {
            startActivity(herePair.second)
            bottomSheetDialog.cancel()
        }
        ViewUtils.setOnClick(btnTencent) {
            startActivity(tencentPair.second)
            bottomSheetDialog.cancel()
        }
        ViewUtils.setOnClick(btnCancel) { bottomSheetDialog.cancel() }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    private fun openBooksScreen() {
        // With no attached activity nothing happens. Otherwise the closed event is posted and
        // tracking runs before the list screen opens, and then this activity finishes.
        val activity = activity ?: return
        eventBus.post(BookClosedEvent())
        BookTracker.track(activity, bookId)
        activity.startActivity(BooksActivity.newIntent(activity, bookId))
        activity.finish()
    }

    private fun showErrorDialog() {
        activity?.let { ViewUtils.showMessage(it, R.string.str_book_cannot_start, false) }
    }

    private fun showWarningDialog() {
        activity?.let { ViewUtils.showMessage(it, R.string.msg_more_than_one_booking, false) }
    }

    private fun showMinStartReservation(minStartTime: Long?) {
        // With no value the generic too-soon text is used; otherwise the number is inserted as
        // plain text, so 30 becomes "30" inside the message.
        val message = if (minStartTime != null) {
            getString(R.string.msg_reservation_min_start_time, minStartTime.toString())
        } else getString(R.string.msg_reservation_too_sooner)
        activity?.let { ViewUtils.showMessage(it, message) }
    }

    private fun finishWithMessage() {
        activity?.let { ViewUtils.showMessage(it, R.string.msg_connect_failed, false) }
        activity?.finish()
    }

    private fun callPhone() {
        try {
            // The number is dialled only when it is non-empty and not the literal "no phone",
            // compared in lower case, so "No Phone" is also rejected. ACTION_DIAL opens the dialer
            // with the number filled in but does not place the call.
            if (!phone.isNullOrEmpty() && "no phone" != phone?.lowercase(Locale.US)) {
                val phoneNumber = "tel: $phone"
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)))
            } else activity?.let { ViewUtils.showMessage(it, R.string.msg_phone_no_available, false) }
        } catch (ignored: Throwable) {
            // Any failure while building or starting the dial intent, such as no dialer app, shows
            // the phone-failure message.
            activity?.let { ViewUtils.showMessage(it, R.string.fail_phone, true) }
        }
    }

    private fun confirmCancelBooking() {
        val book: Booking? = currentBook
        if (book == null) return
        //should show cancel warning
        val warningMsg = when {
            book.pickUpTime != null -> {
                getString(R.string.msg_cancel_booking)
            }
            book.pricingType != 1 -> {
                if (viewModel!!.isPaymentRequired) getString(R.string.msg_cancel_booking_payment)
                else getString(R.string.msg_cancel_booking)
            }
            else -> {
                getString(R.string.msg_cancel_booking)
            }
        }
        activity?.let {
            // Confirming sends bookId and the booking's pricingType to the view model; the booking
            // is not re-read after the dialog.
            ViewUtils.showConfirm(it, warningMsg) {
                viewModel!!.updateBookingStatus(bookId, book.pricingType)
            }
        }
    }

    private fun locateCurrentPosition() {
        // The position is null when no location was returned, and the map is then set up without a
        // starting point. The isAdded check drops a result that arrives after the fragment has
        // left.
        requestLocation { currentLoc ->
            val currentPos = currentLoc?.let { LatLng(it.latitude, it.longitude) }
            if (!isAdded) return@requestLocation  //view were destroyed
            val mapView: QUpMap = requireView().findViewById<QUpMap>(R.id.map)
            mapView.initMap(childFragmentManager, viewModel!!.hasPendingUpdate(), currentPos, object : QUpMap.MapListener {
                // The first map-ready callback turns on isCentering and draws the route, so later
                // bindBook calls keep the markers current.
                override fun onMapReady() {
                    isCentering = true
                    showRouteOnMap()
                }

                override fun onMapMoved() {
                    // When the user moves the map, the recenter button appears; showRouteOnMap
                    // hides it again.
                    val fabLocation = requireView().findViewById<FloatingActionButton>(R.id.btn_location)
                    ViewUtils.show(fabLocation)
                }
            })
        }
    }

    private fun showRouteOnMap() {
        // Both the booking and its pickup must exist, or nothing is drawn and the button stays as
        // it is.
        val book = currentBook ?: return
        val pickUp: BookingLocation = book.pickup ?: return
        val fabLocation = requireView().findViewById<FloatingActionButton>(R.id.btn_location)
        ViewUtils.hide(fabLocation)
        val bounds = LatLngBounds.Builder()
        //bounding for pickup
        val position = pickUp.latLng
        var mapView: QUpMap = requireView().findViewById(R.id.map)
        // The camera always centres on the pickup first. The bounds built below replace that view
        // only when the destination is far enough away.
        mapView.moveCamera(position, false)
        bounds.include(position)
        if (pickupMarker != null) pickupMarker!!.setPosition(position.latitude, position.longitude)
        else pickupMarker = addMarker(loadBitmap(R.drawable.img_pickup_small), position)
        //bounding for drop off
        val destination = book.destination
        if (destination != null) {
            val destinationPos = destination.latLng
            bounds.include(destinationPos)
            //clear old dropoff and extra dropoff if exist
            if (destinationMarker != null) destinationMarker!!.remove()
            if (extraDestinationMarker != null) extraDestinationMarker!!.remove()
            val extraDestination = book.extraDestination
            // Only the first extra stop is used. With a stop present, the destination gets a
            // different icon from the one used when there is none.
            if (extraDestination != null && !extraDestination.isEmpty()) {
                val extraPos = extraDestination[0].latLng
                bounds.include(extraPos)
                extraDestinationMarker = addMarker(loadBitmap(R.drawable.img_way_point_small), extraPos)
                destinationMarker = addMarker(loadBitmap(R.drawable.img_destination_2_small), destinationPos)
            } else destinationMarker = addMarker(loadBitmap(R.drawable.img_destination_small), destinationPos)
            //if pickup is near dropOff, don't zoom
            val results = FloatArray(1)
            // distanceBetween writes the distance in metres into results[0]. At 150 m the camera
            // stays on the pickup; at 1,500 m it moves to fit pickup, destination and any extra
            // stop.
            Location.distanceBetween(position.latitude, position.longitude, destinationPos.latitude, destinationPos.longitude, results)
            if (results[0] > 200f) {
                mapView = requireView().findViewById(R.id.map)
                mapView.moveToBounds(bounds.build())
            }
        }
    }

    private fun loadBitmap(res: Int): Bitmap {
        // Throws through !! if the bitmap helper returns null, for example when no context is
        // attached.
        return ViewUtils.getBitmap(context!!, res)!!
    }

    private fun addMarker(bitmap: Bitmap, latLng: LatLng): MapMarker<Any> {
        // The wrapper is built from the bitmap and coordinates, added to the map, and the map's
        // own marker object is attached to it so the wrapper can be used later for position
        // changes and removal.
        val marker = MapMarker.Builder<Any>().icon(bitmap).latitude(latLng.latitude).longitude(latLng.longitude).build()
        val mapView: QUpMap = requireView().findViewById(R.id.map)
        marker.setNativeMarker(mapView.addMarker(marker))
        return marker
    }

    private fun showStartCountdown() {
        val book = currentBook ?: return
        val start = book.pickUpTime?.let { DateFormatter.parse(it) }
        // The difference is in milliseconds, and it is divided by 1000 for seconds. For example, a
        // pickup 90 minutes ahead gives 5,400,000 ms, which is 5400 s. A pickup at or past the
        // start time, or none (an immediate booking), asks for plain confirmation.
        val remainingTime = if (start != null) start.time - Date().time else 0
        val hintMsg: String = if (remainingTime > 0) {
            getString(R.string.msg_countdown_to_start, DateFormatter.formatRelative(remainingTime / 1000, 0, context!!))
        } else getString(R.string.msg_confirm_start)
        activity?.let {
            ViewUtils.showConfirm(it, hintMsg) {
                // After confirmation a fresh location is requested. Booking details are fetched
                // only with a non-null location while the fragment is still added; otherwise the
                // tap has no further effect.
                requestLocation { location ->
                    if (location != null && isAdded) {
                        viewModel!!.fetchBookingDetails(book.bookId!!, location)
                    }
                }
            }
        }
    }


    private fun bindBook(book: Booking) {
        //get phone number
        if (viewModel!!.isDriverOnline) {
            viewModel!!.fetchFleetIds(book.fleetId)
        } else {
            phone = viewModel!!.operatorPhone
        }
        // Views in the layout that do not apply to this screen are hidden first, and the pickup,
        // operator-call, destination and navigation views are shown. Sections further down can
        // still hide or change them.
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.tv_sos))
        ViewUtils.hide(requireView().findViewById<ImageButton>(R.id.imv_sos))
        requireView().findViewById<ConstraintLayout>(R.id.cst_book)?.let { ViewUtils.hide(it) }

        requireView().findViewById<TextView>(R.id.btn_call)?.let { ViewUtils.hide(it) }
        ViewUtils.hide(requireView().findViewById<View>(R.id.viewLine))
        requireView().findViewById<TextView>(R.id.btn_message)?.let { ViewUtils.hide(it) }

        ViewUtils.show(requireView().findViewById<TextView>(R.id.tvPickUp))
        requireView().findViewById<TextView>(R.id.btn_call_operator)?.let { ViewUtils.show(it) }
        requireView().findViewById<TextView>(R.id.tvDestination)?.let { ViewUtils.show(it) }
        requireView().findViewById<ImageButton>(R.id.imv_navigation)?.let { ViewUtils.show(it) }
        requireView().findViewById<AppCompatButton>(R.id.btn_arrived).setText(R.string.str_start_my_trip)
        requireView().findViewById<ImageView>(R.id.imv_pick_des).setImageResource(R.drawable.img_points)
        //vehicle
        val tvVehicleType = requireView().findViewById<TextView>(R.id.tv_vehicle_type)
        tvVehicleType.text = book.vehicleType
        //passenger name
        val passengerName = book.psgName
        // A null or empty passenger name is shown as the no-name text.
        val finalName = if (passengerName.isNullOrEmpty()) getString(R.string.str_no_name) else book.psgName
        val tvName = requireView().findViewById<TextView>(R.id.tvPsgName)
        tvName.text = finalName
        // Rank 1 adds a VIP icon before the name and an arrow after it, with 8 px padding. Other
        // ranks leave the name's drawables untouched.
        if (book.rank == 1) {
            tvName.compoundDrawablePadding = 8
            val drawableLeft = context?.let { ViewUtils.getDrawable(it, R.drawable.img_vip_padding) }
            val drawableRight = context?.let { ViewUtils.getDrawable(it, R.drawable.img_arrow_forward_material_2) }
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, drawableRight, null)
        }
        //additional services
        val services = book.services
        // Names of active services are joined with ", ", so two active services named A and B show
        // "A, B". An active service with a null name throws through !!.
        val additionalServicesName: ArrayList<String?> = ArrayList()
        if (services != null && !services.isEmpty()) {
            services.filter { it.active }.forEach {
                additionalServicesName.add(it.name!!)
            }
        }
        if (additionalServicesName.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvAdditionalNew)?.let { ViewUtils.show(it) }
            requireView().findViewById<TextView>(R.id.tvAdditionalNew)?.text = additionalServicesName.joinToString(", ")
        } else {
            requireView().findViewById<TextView>(R.id.tvAdditionalNew)?.let { ViewUtils.hide(it) }
        }
        val tvAdditional = requireView().findViewById<TextView>(R.id.tvAdditionalNew)
        // The click handler is set even when the label is hidden. The dialog itself returns early
        // on a null or empty list, and currencyISO must be non-null when tapped.
        ViewUtils.setOnClick(tvAdditional) { showServicesDialog(services, book.currencyISO!!) }
        //pax & luggage
        if (book.paxNumber != null && book.luggageNumber != null) {
            // Both counts must be present, or the pax and luggage line is hidden.
            requireView().findViewById<TextView>(R.id.tv_pax_luggage).text = getString(R.string.str_pax_luggage, book.paxNumber.toString(), book.luggageNumber.toString())
        } else ViewUtils.hide(requireView().findViewById<TextView>(R.id.tv_pax_luggage))
        //show or hide affiliate logo
        if (book.pricingType == 1) {
            // pricingType 1 shows the affiliate logo; cancelBooking also treats that value
            // separately.
            ViewUtils.show(requireView().findViewById<ImageView>(R.id.imgAffiliateRide))
        } else {
            ViewUtils.hide(requireView().findViewById<ImageView>(R.id.imgAffiliateRide))
        }

        //show or hide rate sharing logo
        if (book.isDispatchRideSharing) {
            ViewUtils.show(requireView().findViewById<ImageView>(R.id.imgSharingRate))
        } else {
            ViewUtils.hide(requireView().findViewById<ImageView>(R.id.imgSharingRate))
        }
        //pick up location + icon
        val pickup = book.pickup!!
        requireView().findViewById<TextView>(R.id.tvPickUp).text = LocationFormatter.format(pickup)
        val destination = book.destination
        val extraDestination = book.extraDestination
        val pickUpTime = book.pickUpTime
        // A booking with no pickup time uses the fleet-blocked check; one with a pickup time uses
        // the fleet-owned check. A true result hides the destination rows and switches to the
        // two-point icon.
        val isFleetBlock: Boolean = if (pickUpTime.isNullOrEmpty()) {
            viewModel!!.isFleetBlocked(book.vehicleType)
        } else {
            viewModel!!.isFleetOwned(book.vehicleType)
        }
        if (isFleetBlock) {
            ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llExDestination))
            ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llDestination))
            requireView().findViewById<ImageView>(R.id.imv_pick_des).setImageResource(R.drawable.img_points_2)
        } else {
            ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.llDestination))
            requireView().findViewById<ImageView>(R.id.imv_pick_des).setImageResource(R.drawable.img_points)
        }
        // This runs after the fleet check, so its visibility and icon choice override the ones set
        // there. The icon is img_points_3 with an extra stop, img_points_2 with no destination,
        // and otherwise keeps the earlier choice. The extra-stop row shows only with an extra stop.
        ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.llExDestination))
        if (destination != null) {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.tvDestination))
            requireView().findViewById<TextView>(R.id.tvDestination).text = LocationFormatter.format(destination)
            if (extraDestination != null && !extraDestination.isEmpty()) {
                ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.llExDestination))
                requireView().findViewById<ImageView>(R.id.imv_pick_des).setImageResource(R.drawable.img_points_3)
                requireView().findViewById<TextView>(R.id.tvExDestination).text = LocationFormatter.format(extraDestination[0])
            }
        } else {
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.tvDestination))
            requireView().findViewById<ImageView>(R.id.imv_pick_des).setImageResource(R.drawable.img_points_2)
        }
        //show icon promotion
        val hasPromotion = book.promoValue.let {
            !it.isNullOrEmpty() && !hideFare!!
        }
        val drawableRight = if (hasPromotion) context?.let { ViewUtils.getDrawable(it, R.drawable.img_promotion) } else null
        val tvEtaTop = requireView().findViewById<TextView>(R.id.tv_eta_fare_on_top)
        tvEtaTop.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
        val tvNote = requireView().findViewById<TextView>(R.id.tvNoteNew)
        // The note text is set even when it is empty; the branch below then hides the view.
        tvNote.text = book.note
        //show more icon if needed
        if (book.note.isNullOrEmpty()) ViewUtils.hide(requireView().findViewById<TextView>(R.id.tvNoteNew))
        else {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.tvNoteNew))
            //if label is oversize, show more icon; the listener removes itself once the note is laid out
            requireView().findViewById<TextView>(R.id.tvNoteNew).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener { override fun onGlobalLayout() {
                val noteView = view?.findViewById<TextView>(R.id.tvNoteNew)
                if (noteView != null) {
                    val tv = requireView().findViewById<TextView>(R.id.tvNoteNew)
                    val layout = tv.layout
                    if (layout != null) {
                        tv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val lines = layout.lineCount
                        if (lines > 0) {
                            // Only the last line is checked. For a three-line note, index 2 is
                            // read, and a non-zero ellipsis count means the text was cut, which
                            // adds the more icon and a tap that opens the full note.
                            val ellipsisCount = layout.getEllipsisCount(lines - 1)
                            if (ellipsisCount > 0) {
                                //the text is ellipsized
                                requireView().findViewById<TextView>(R.id.tvNoteNew).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.img_note_ved, 0, R.drawable.img_more_2, 0)
                                val tvNoteNew = requireView().findViewById<TextView>(R.id.tvNoteNew)
                                ViewUtils.setOnClick(tvNoteNew) {
                                    val context = activity
                                    if (context != null) ViewUtils.showDetailDialog(context, getString(R.string.note), book.note!!)
                                }
                            }
                        }
                    }
                }
            } })
        }
        //show airline flight info if has
        var airlineFlight: String? = null
        // The airline and flight text is used only when the booking reports flight info.
        val hasFlightInfo = book.hasFlightInfo()
        if (hasFlightInfo) airlineFlight = book.airlineAndFlight
        var flightText = 0
        // Type 1 picks the arrival label and 0 the departure label; any other type leaves 0, which
        // means no label.
        when (book.type) {
            1 -> flightText = R.string.str_flight_arrival
            0 -> flightText = R.string.flight_departure
        }
        //show flight infor
        if (flightText != 0) {
            // With a label and flight text, the result is the label followed by " - " and the
            // flight text. With only flight text, that text is shown alone. With neither, the view
            // is hidden.
            if (airlineFlight.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_flight_info).text = getString(flightText)
            } else requireView().findViewById<TextView>(R.id.tv_flight_info).text = String.format("%s - %s", getString(flightText), airlineFlight)
        } else {
            if (airlineFlight.isNullOrEmpty()) ViewUtils.hide(requireView().findViewById<TextView>(R.id.tv_flight_info))
            else requireView().findViewById<TextView>(R.id.tv_flight_info).text = airlineFlight
        }
        //show more icon if has flight number
        val ident = book.ident
        // The more icon appears only when the booking has an ident. The plane icon is always set
        // on the left.
        val drawableRightFlightInfo = if (!ident.isNullOrEmpty()) context?.let { ViewUtils.getDrawable(it, R.drawable.img_more_2) } else null
        requireView().findViewById<TextView>(R.id.tv_flight_info).setCompoundDrawablesRelativeWithIntrinsicBounds(
                context?.let { ViewUtils.getDrawable(it, R.drawable.img_flight_2) }, null, drawableRightFlightInfo, null)
        //safe click on flight info
        val tvFlightInfo = requireView().findViewById<TextView>(R.id.tv_flight_info)
        ViewUtils.setOnClick(tvFlightInfo) {
            val flightNumber = book.ident
            // Taps without an ident do nothing. With one, flight info is requested, and the
            // getFlightData observer shows the result dialog.
            if (!flightNumber.isNullOrEmpty()) {
                viewModel!!.fetchFlightInfo(book.ident, book.departureTime, book.faFlightID)
            }
        }

        //show payment info
        val methodPayment = book.paymentText
        // paymentText is a string resource id, and 0 means none. Both payment labels show it only
        // when the view model reports isAvailable false.
        if (!viewModel!!.isAvailable && methodPayment != 0) {
            requireView().findViewById<TextView>(R.id.tvPaymentMethod).setText(methodPayment)
            requireView().findViewById<TextView>(R.id.tvPaymentMethodOnTop).setText(methodPayment)
        } else {
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.tvPaymentMethod))
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.tvPaymentMethodOnTop))
        }
        //type rate
        val rateName = when {
            book.typeRate == 2 -> {
                book.packageRateName
            }
            book.typeRate == 3 -> {
                //surcharge
                getString(R.string.str_surcharge)
            }
            else -> {
                //normal rate
                when (book.typeMode) {
                    1 -> {
                        getString(R.string.str_fixed_rate)
                    }
                    2 -> {
                        getString(R.string.str_tag_meter)
                    }
                    else -> {
                        //hide if not exist
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.tv_type_rate))
                        ""
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_type_rate).text = rateName
        //show or hide fare
        //if not has fare, no infor about rate type and cost destination => no show fare
        val fleetEnabled = viewModel!!.isFleetEnabled(book.vehicleType)
        // A null fare counts as 0.0. A booking counts as free only with zero fare, no destination
        // and typeRate 0, and then no fare is printed.
        val fareDecimal: Double = book.fare ?: 0.0
        val isFreeCost = fareDecimal == 0.0 && book.destination == null && book.typeRate == 0
        if (fleetEnabled && !isFreeCost) {
            // With hideFare, the label shows the total without promotion, with null counted as
            // 0.0; otherwise it shows the fare, both formatted in the booking's currency.
            if (hideFare!!) {
                //show hide fare: total without promotion
                val totalWithoutPromo = book.totalWithoutPromo
                requireView().findViewById<TextView>(R.id.tv_eta_fare_on_top).text = FareFormatter.format(book.currencyISO, totalWithoutPromo ?: 0.0)
            } else requireView().findViewById<TextView>(R.id.tv_eta_fare_on_top).text = FareFormatter.format(book.currencyISO, fareDecimal)
            ViewUtils.show(requireView().findViewById<TextView>(R.id.tv_eta_fare_on_top))
        } else {
            //hide fare, but promotion available
            if (drawableRight != null) {
                ViewUtils.show(requireView().findViewById<TextView>(R.id.tv_eta_fare_on_top))
            } else {
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.tv_eta_fare_on_top))
            }
        }
        // No pickup time shows the arriving-time text. Otherwise the time is formatted in the
        // pickup's time zone, which requires a non-null pickup.
        if (book.pickUpTime == null) {
            requireView().findViewById<TextView>(R.id.tv_pick_time).setText(R.string.arriving_time)
        } else {
            val rawTime = book.pickUpTime!!
            val timeZone = book.pickup!!.timezone
            val pickUpTime = DateFormatter.formatWithZone(rawTime, timeZone, viewModel!!.hasPendingRequest())
            requireView().findViewById<TextView>(R.id.tv_pick_time).text = pickUpTime
        }
        // Redraws markers for the rebound booking once the map is ready; before that the map-ready
        // callback draws them.
        if (isCentering) showRouteOnMap()
    }

    @SuppressLint("InflateParams")
    private fun showServicesDialog(servicesDto: List<ExtraService>?, currencyIso: String) {
        // Null or empty input opens nothing. After filtering, a list with no active services still
        // opens the dialog, with an empty list.
        if (servicesDto == null || servicesDto.isEmpty()) return
        val services: List<ExtraService> = servicesDto.filter { it.active }
        val builder = ViewUtils.createAlertBuilder(activity!!)
        val dialogView = layoutInflater.inflate(R.layout.dialog_service, null, false)
        val servicesRv = dialogView.findViewById<RecyclerView>(R.id.services_rv)
        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val btnCancel: Button = dialogView.findViewById(R.id.btn_cancel)
        // Only the OK button is used, and it simply dismisses the dialog.
        ViewUtils.hide(btnCancel)
        builder.setView(dialogView)
        //fill val into view
        if (servicesRv != null) {
            servicesRv.layoutManager = LinearLayoutManager(servicesRv.context)
            servicesRv.adapter = ServicesAdapter(services, currencyIso, true)
        }
        val dialog = builder.create()
        ViewUtils.setOnClick(btnOk) { dialog.dismiss() }
        dialog.show()
    }

    private val currentBook: Booking?
        get() {
            // Each read looks the booking up again by bookId. A missing booking finishes the
            // activity as a side effect, so every caller that returns on null also closes the
            // screen.
            val book = viewModel?.getBookingById(bookId)
            if (book == null) {
                //book were removed
                activity?.finish()
            }
            return book
        }

    private fun updatePhoneNumber(fleetIds: ArrayList<String>) {
        val book = currentBook ?: return
        // The passenger phone is the default. Only the first fleet id is checked, so ["", "x"]
        // keeps the passenger phone and an empty list does too.
        phone = book.psgPhone
        if (fleetIds.isNotEmpty() && fleetIds[0].isNotEmpty()) {
            phone = viewModel!!.operatorPhone
        }
    }
}

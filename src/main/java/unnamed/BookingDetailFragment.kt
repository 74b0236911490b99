/*
 * Shows one booking to the driver: its route, passenger, fare, flight and notes, the status-driven
 * action buttons, and a map with driver, destination, extra-stop and share markers. Data arrives
 * two ways: through view-model LiveData observers registered in onViewCreated and
 * observeViewModel, and through the @Subscribe bus methods for location, booking updates, app
 * events and share responses. Most paths re-read the booking by bookId through getCurrentBook,
 * which opens the main screen when the booking is gone, and then pass it to updateBookingUi, which
 * picks the layout by status. Map work goes through onMapReady, whose callback gets a possibly
 * null location, and markers and camera moves need mapLoaded, which the map's onLoaded callback
 * sets. The no-show countdown keeps its elapsed milliseconds in the view model, so it survives
 * view recreation.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qup.driver.ui.bookings.BooksActivity
import com.qup.driver.ui.location.LocationActivity
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.messages.MessagesActivity
import com.qup.driver.ui.note.NoteActivity
import com.qupworld.mapprovider.map.QUpMap
import com.squareup.otto.Subscribe
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_booking_detail.*

class BookingDetailFragment @Inject constructor() : BaseMvvmFragment<BookViewModel>() {
    // Set true only in the map's onLoaded callback. Until then onLocationUpdated returns early,
    // followDriverLocation skips updateRoute, and onShareResponse adds no new share marker.
    private var mapLoaded = false
    // Created lazily with marker type 1, by either onLocationUpdated or updateRoute, whichever
    // runs first. After that it is moved by animation or setPosition, never recreated.
    private var driverMarker: MapMarker<Any>? = null
    // updateRoute removes and rebuilds it on every run. onDestinationChanged moves it if it
    // exists, or adds it when a bitmap applies to the status.
    private var destinationMarker: MapMarker<Any>? = null
    // Only exists during status 4, while the first extra stop is not yet dropped. updateRoute
    // clears it each time, and updateBookingUi removes it once that stop is dropped.
    private var extraDestinationMarker: MapMarker<Any>? = null
    // Marker type 2 for the shared location. It is added by showShareMarker, moved or re-iconed by
    // onShareResponse, and cleared by updateRoute.
    private var shareMarker: MapMarker<Any>? = null
    // At most one timer is kept. It is cancelled by startCountdown before a new one starts, by the
    // status 4 branch of updateBookingUi, and in onDestroyView.
    private var countdownTimer: CountDownTimer? = null
    // Milliseconds of the no-show countdown already used. It is loaded from the view model in
    // onViewCreated before any countdown can start.
    private var noShowElapsed: Long = 0
    // Starts as the booking's psgPhone and is replaced by the first non-empty masked phone. It is
    // written to and restored from the saved state under "psgPhone".
    private var passengerPhone: String? = null
    // Held so the dialog's own buttons and callNumber can close it after it is shown.
    private var sosDialog: AlertDialog? = null
    // Held so each navigation button can cancel the dialog after launching its intent.
    private var navigationDialog: AlertDialog? = null
    // Refreshed by hasSosNumber each time the SOS dialog is built, so the value set in
    // onViewCreated matters only until then.
    private var sosNumber: String? = ""
    // True only when the edit-destination state allows it, the booking is in status 4 and it has
    // no extra destination. updateBookingUi uses it to show or hide both edit icons.
    private var canEditDestination = false
    // The same list instance is handed to PhoneListAdapter, so the contacts observer edits it in
    // place and then notifies the adapter instead of replacing it.
    private val phoneItems = arrayListOf<PhoneItem>()
    // Null until the SOS dialog is first built. Before that, contact updates only change
    // phoneItems. Each new dialog points it at that dialog's list.
    private var phoneRecycler: RecyclerView? = null
    // Assigned in onViewCreated. Reading it earlier, including through getBookId, throws
    // UninitializedPropertyAccessException.
    private lateinit var bookId: String
    // One-shot per fragment instance and not saved, so the vehicle prompt can appear again after
    // the fragment is recreated.
    private var vehiclePromptPending = true

    override fun getLayoutId(): Int = R.layout.fragment_booking_detail

    // Wires the whole screen. It restores the booking id, loads the countdown progress, registers
    // the observers, attaches the click handlers, then sets up the map. Observers are bound to the
    // fragment as lifecycle owner.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes priority over arguments. Both reads use !!, so a missing "bookId" key
        // crashes here.
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("bookId")!!
            // The passenger phone is restored only on recreation. On a fresh start it stays null
            // until masked phones arrive.
            passengerPhone = savedInstanceState.getString("psgPhone")
        } else {
            bookId = arguments!!.getString("bookId")!!
        }

        sosNumber = viewModel?.sosPhone
        // Only an empty sosPhone falls back to fleetPhone here. hasSosNumber recomputes the
        // number with both null and empty treated as missing.
        if (sosNumber != null && sosNumber!!.isEmpty()) {
            sosNumber = viewModel?.fleetPhone
        }

        // Must run before any startCountdown so a resumed countdown subtracts the time already
        // used.
        noShowElapsed = viewModel!!.getNoShowElapsed(bookId)

        val model = viewModel!!
        // No-show failures come back on this stream and are shown as an error on the host
        // activity.
        model.noShowLiveData.observe(this, Observer { activity?.showError(it) })

        // Emits after requestSosPhone triggers fetchSosPhone, so the SOS dialog opens only once a
        // location-based number lookup has answered.
        model.sosPhoneLiveData.observe(this, Observer {
            showSosDialog()
        })

        // Example: a state allowing edits on a status 4 booking with no extra stops makes
        // tvDestination clickable and shows the edit icon. The same state on status 3 hides the
        // icon.
        model.editDestinationLiveData.observe(this, Observer { state ->
            if (state != null) {
                val book = getCurrentBook() ?: return@Observer
                val hasExtra = !book.extraDestination.isNullOrEmpty()
                canEditDestination = state.isEditDestination && book.status == 4 && !hasExtra
                tvDestination.isClickable = canEditDestination
                if (canEditDestination)
                    imvEditDestination.show()
                else
                    imvEditDestination.hide()
            }
        })

        // A null destination signals that a change requested through changeDestination was not
        // applied, so only a toast is shown.
        model.destinationLiveData.observe(this, Observer { dest ->
            if (dest != null) {
                onDestinationChanged(dest)
            } else {
                showDestinationNotUpdated()
            }
        })

        // A null list clears the contacts and hides the dialog's list. Either way the adapter is
        // told to redraw from phoneItems.
        model.contactsLiveData.observe(this, Observer { phones ->
            if (phones != null) {
                phoneItems.clear()
                phoneItems.addAll(phones)
            } else {
                phoneItems.clear()
                phoneRecycler?.hide()
            }
            phoneRecycler?.adapter?.notifyDataSetChanged()
        })

        // Uses getBook directly rather than getCurrentBook, so a missing booking just skips the
        // dialog instead of leaving the screen.
        model.flightLiveData.observe(this, Observer {
            val book = viewModel?.getBook(bookId)
            if (book != null) {
                BookingStatusDialog(activity!!, it, viewModel!!.is24Hour, book).show()
            }
        })

        // Requested up front so phoneItems can already be filled when the SOS dialog opens.
        model.fetchContacts()

        // Tapping the info header toggles the bottom sheet between expanded and collapsed. Any
        // other state, such as dragging, counts as not expanded and expands it.
        val slideBehavior = BottomSheetBehavior.from(cst_slide)
        ctlAdditionInfo.onClick {
            if (slideBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                slideBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                slideBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        btn_call.onClick {
            callPassenger()
        }
        btn_message.onClick {
            openMessages()
        }
        // What this button does depends on the booking status and arrival flag; see
        // onActionButtonClick.
        btn_arrived.onClick { onActionButtonClick() }
        btn_location.onClick {
            followDriverLocation()
        }
        btn_cancel.onClick {
            showCancelBooking()
        }
        imv_no_show.onClick { requestNoShow() }
        imv_navigation.onClick {
            showNavigationDialog()
        }
        // The SOS container, its label and its icon all lead to the same number lookup.
        cst_sos.onClick {
            requestSosPhone()
        }
        tv_sos.onClick {
            requestSosPhone()
        }
        imv_sos.onClick {
            requestSosPhone()
        }

        // Both destination views open the location picker under request code 1331.
        // onActivityResult reads the chosen place back.
        tvDestination.onClick {
            startActivityForResult(
                LocationActivity.newIntent(
                    context!!,
                    tvDestination.text.toString()
                ), 1331
            )
        }
        imvEditDestination.onClick {
            startActivityForResult(
                LocationActivity.newIntent(
                    context!!,
                    tvDestination.text.toString()
                ), 1331
            )
        }
        // Raises the bottom sheet above its siblings so the map does not draw over it.
        cst_slide.bringToFront()
        observeViewModel()
        initMap()
        // The swipe-up hint is shown only while online, and setShowOnce limits it to a single
        // appearance.
        if (viewModel!!.isOnline) {
            Showcase.Builder(context!!).setTarget(imvUp).setTitleText(getString(R.string.swipe_up_hint))
                .setDismissLayout(R.layout.layout_showcase_dismiss).setDismissGravity(Gravity.TOP)
                .setTitleTextColor(Color.parseColor("#5891D8")).setDismissOnTouch(true)
                .setDimAmount(0f).setShowOnce(true).build().show()
        }
    }

    private fun showDestinationNotUpdated() {
        activity?.showToast(R.string.destination_not_updated, false)
    }

    // A null stop collapses the row with zero margin and zero weight. A real stop takes the
    // remaining space below a top margin.
    private fun showExtraDestination(dest: BookingLocation?) {
        llExDestination.show()
        tvExDestination.text = dest?.let { LocationFormatter.format(it) }
        val layoutParams = tvExDestination.layoutParams as LinearLayout.LayoutParams
        if (dest == null) {
            layoutParams.topMargin = 0
            layoutParams.weight = 0f
        } else {
            layoutParams.topMargin = resources.getDimension(R.dimen.destination_top_margin).toInt()
            layoutParams.weight = 1f
        }
        tvExDestination.layoutParams = layoutParams
    }

    // Same layout rule as showExtraDestination, applied to the main destination text.
    private fun showDestination(dest: BookingLocation?) {
        tvDestination.text = dest?.let { LocationFormatter.format(it) }
        val layoutParams = tvDestination.layoutParams as LinearLayout.LayoutParams
        if (dest == null) {
            layoutParams.topMargin = 0
            layoutParams.weight = 0f
        } else {
            layoutParams.topMargin = resources.getDimension(R.dimen.destination_top_margin).toInt()
            layoutParams.weight = 1f
        }
        tvDestination.layoutParams = layoutParams
    }

    // Handles a destination change confirmed by the view model. It updates the text, moves or
    // creates the destination marker, and refits the camera if the new point is far away. It needs
    // both geo and a current booking.
    private fun onDestinationChanged(destination: BookingLocation) {
        showDestination(destination)
        val geo = destination.geo ?: return
        val book = getCurrentBook() ?: return
        // The icon is only used when no destination marker exists yet. Statuses other than 3 and 4
        // yield null, so no new marker is added for them.
        val bitmap = when (book.status) {
            3 -> loadBitmap(R.drawable.ic_marker_pickup)
            4 -> if (!book.extraDestination.isNullOrEmpty()) loadBitmap(R.drawable.ic_marker_last_stop) else loadBitmap(R.drawable.ic_marker_destination)
            else -> null
        }
        // geo holds longitude at index 0 and latitude at index 1, so the indices are swapped when
        // building the LatLng.
        val latLng = LatLng(geo[1], geo[0])
        val marker = destinationMarker
        if (marker != null) {
            marker.setPosition(geo[1], geo[0])
        } else if (bitmap != null) {
            destinationMarker = addBitmapMarker(bitmap, latLng)
        }
        // Runs once a location is known. The bounds cover the driver, the new destination and the
        // first extra stop if any.
        onMapReady { location ->
            if (location == null || !isAdded) return@onMapReady
            val current = LatLng(location.latitude, location.longitude)
            val bounds = LatLngBounds.Builder()
            val extra = book.extraDestination
            if (extra != null && extra.isNotEmpty()) {
                bounds.include(extra[0].latLng)
            }
            bounds.include(current)
            bounds.include(latLng)
            val distance = FloatArray(1)
            Location.distanceBetween(
                current.latitude, current.longitude, latLng.latitude, latLng.longitude, distance
            )
            // distanceBetween writes metres into distance[0]. The camera is refit to the bounds only
            // when the destination is more than 200 m away, so a nearby target leaves the camera
            // where it is.
            if (distance[0] > 200) {
                map.moveToBounds(bounds.build())
            }
        }
    }

    // Returns whether a number exists, and stores it in sosNumber as a side effect. Example:
    // sosPhone null and fleetPhone "123" leaves sosNumber "123" and returns true. Both empty
    // returns false.
    private fun hasSosNumber(): Boolean {
        sosNumber = viewModel?.sosPhone
        if (sosNumber.isNullOrEmpty()) {
            sosNumber = viewModel?.fleetPhone
        }
        return !sosNumber.isNullOrEmpty()
    }

    // The SOS panel's visibility follows the view model's is24Hour flag.
    private fun updateSosVisibility() {
        if (viewModel?.is24Hour == true) cst_sos.show() else cst_sos.hide()
    }

    // Builds a non-cancelable SOS dialog each time it is called. It lists fleet contacts when a
    // number exists, or just offers OK when none does. Any confirming action first raises the SOS
    // through raiseSos.
    @SuppressLint("InflateParams")
    private fun showSosDialog() {
        val activity = activity ?: return
        val builder = activity.dialogBuilder()
        val dialogView = layoutInflater.inflate(R.layout.dialog_call_passenger, null)

        val btnOK = dialogView.findViewById<Button>(R.id.btn_call)
        val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)
        val hasPhone = hasSosNumber()
        // Points phoneRecycler at this dialog's list so later contact updates redraw the dialog on
        // screen.
        phoneRecycler = dialogView.findViewById(R.id.rv_contacts)
        phoneRecycler?.apply {
            layoutManager = LinearLayoutManager(context)
            // Picking a listed contact also raises the SOS before dialing that number.
            adapter = PhoneListAdapter(phoneItems) { item ->
                raiseSos()
                callNumber(item.phone!!.full)
            }
        }

        // hasPhone decides both list visibility and the button label: with a number the button
        // reads call_now, without one it reads ok.
        if (hasPhone) {
            phoneRecycler?.show()
            btnOK.text =
                if (sosNumber != null && sosNumber!!.isNotEmpty()) getString(R.string.call_now) else getString(
                    R.string.ok
                )
        } else {
            phoneRecycler?.hide()
            btnOK.text = getString(R.string.ok)
        }
        builder.setView(dialogView)
        builder.setCancelable(false)
        // Stored before the click handlers run so callNumber and cancel can reach this dialog.
        sosDialog = builder.create()

        btnOK.onClick {
            // The SOS SMS and location are sent before dialing, even when there is no
            // number and the dialog only closes.
            raiseSos()
            if (hasPhone)
                callNumber(sosNumber)
            else
                sosDialog?.cancel()
        }
        btnCancel.onClick { sosDialog?.cancel() }
        sosDialog?.show()
    }

    // The SOS number is looked up for the current position. Without a location, or once the
    // fragment is detached, nothing is requested and no dialog opens.
    private fun requestSosPhone() {
        onMapReady {
            if (it == null || !isAdded) return@onMapReady
            viewModel?.fetchSosPhone(it.latitude, it.longitude)
        }
    }

    private fun raiseSos() {
        // sendSms is sent at once. The location follows only if one is available and the
        // fragment is still added.
        viewModel!!.sendSms(bookId)
        onMapReady { location ->
            if (location == null || !isAdded) return@onMapReady
            viewModel?.sendSos(
                location.latitude,
                location.longitude,
                bookId
            )
        }
    }

    // Closes the SOS dialog before opening the dialer. When no dialog exists the safe call does
    // nothing.
    private fun callNumber(phone: String?) {
        sosDialog?.dismiss()
        dialNumber(phone)
    }

    // Registers the status, error and masked-phone observers. onViewCreated calls it after the
    // other observers.
    private fun observeViewModel() {
        val model = viewModel!!
        // Status pairs carry a booking id first, so updates for other bookings are ignored.
        model.bookStateLiveData.observe(this, Observer { pair ->
            if (pair != null && pair.first == bookId) {
                onStatusChanged(pair.second)
            }
        })
        // The error stream carries either a message string or an integer code. Values of any other
        // type are ignored.
        model.errorLiveData.observe(this, Observer {
            if (it is String) showMessageDialog(it)
            else if (it is Int) onErrorCode(it)
        })
        // A non-null list of masked numbers may replace the passenger phone used by the call
        // button.
        model.maskedPhonesLiveData.observe(this, Observer {
            if (it != null) updatePassengerPhone(it)
        })
    }

    // The confirm callback calls getCurrentBook only for its side effect: it leaves for the main
    // screen if the booking no longer exists.
    private fun showMessageDialog(error: String) {
        activity?.showConfirmOnly(error) {
            getCurrentBook()
        }
    }

    private fun onErrorCode(code: Int) {
        // Any code other than the positive button offers a retry. The positive button shows the
        // failure toast.
        if (code != DialogInterface.BUTTON_POSITIVE) {
            showRetryDialog()
        } else {
            showFailMessage()
        }
    }

    // Routes a status to its handler. 5 opens the bookings list, 9 goes to the main screen, and
    // any other value, null included, refreshes the UI from the cached booking.
    private fun onStatusChanged(status: Int?) {
        when (status) {
            3 -> onStatusAccepted()
            4 -> onStatusInProgress()
            5 -> openBookings()
            9 -> onStatusFinished()
            else -> onStatusDefault()
        }
    }

    // Saves the booking id and the current passenger phone so onViewCreated can restore both.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("bookId", bookId)
        outState.putString("psgPhone", passengerPhone)
        super.onSaveInstanceState(outState)
    }

    // The map resumes first. If the booking is gone, getCurrentBook navigates away and no fetch is
    // made. Otherwise the UI is drawn from the cached booking while fresh info is requested.
    override fun onResume() {
        super.onResume()
        map.onResume()
        val book = getCurrentBook() ?: return
        viewModel!!.fetchBookInfo(bookId)
        updateBookingUi(book)
    }

    // Pauses the map before the fragment's own pause.
    override fun onPause() {
        map.onPause()
        super.onPause()
    }

    // Runs before the view is torn down, so the countdown never ticks into a destroyed view.
    override fun onDestroyView() {
        // Stops the countdown and saves its elapsed time so a recreated view resumes it.
        countdownTimer?.cancel()
        viewModel?.setNoShowElapsed(bookId, noShowElapsed)
        super.onDestroyView()
    }

    // Only the first masked number is considered. Example: ["555"] sets the phone to "555", while
    // [""] or an empty list keeps book.psgPhone.
    private fun updatePassengerPhone(list: ArrayList<String>) {
        val book = getCurrentBook() ?: return
        passengerPhone = book.psgPhone
        if (list.isNotEmpty()) {
            val phone = list[0]
            if (phone.isNotEmpty()) {
                passengerPhone = phone
            }
        }
    }

    // Status 3 redraws the screen from the cached booking.
    private fun onStatusAccepted() {
        val book = getCurrentBook() ?: return
        updateBookingUi(book)
    }

    // Status 4 redraws the screen from the cached booking, which switches it to the in-trip
    // layout.
    private fun onStatusInProgress() {
        val book = getCurrentBook() ?: return
        updateBookingUi(book)
    }

    private fun showFailMessage() {
        activity?.showToast(R.string.request_failed, false)
    }

    // Opens the bookings list for this booking without finishing the current activity.
    private fun openBookings() {
        showBooks(bookId)
    }

    private fun onStatusFinished() {
        openMainScreen()
    }

    // The only offered action leads back to the main screen.
    private fun showRetryDialog() {
        activity?.showRetry(R.string.request_failed_retry) { openMainScreen() }
    }

    // Used for any unlisted or null status.
    private fun onStatusDefault() {
        val book = getCurrentBook() ?: return
        updateBookingUi(book)
    }

    // Bus location updates are dropped until the map has loaded. The first accepted update creates
    // the driver marker at that point, and later ones animate it there.
    @Subscribe
    fun onLocationUpdated(location: Location) {
        if (!mapLoaded) return
        val latLng = LatLng(location.latitude, location.longitude)
        if (driverMarker == null) {
            driverMarker = addMarker(1, R.drawable.ic_marker_driver, latLng)
        }
        moveDriverMarker(latLng)
    }

    // Acts only for this booking while loadingState() is 3. updateStatus 1 redraws and shows any
    // message. 3 offers support or reload. -1 and -2 confirm and then leave for the main screen.
    // Other values only hide the loading state.
    @Subscribe
    fun onBookUpdated(event: BookUpdateEvent) {
        val book = event.book
        if (book.bookId == bookId && loadingState() == 3) {
            hideLoading()
            when (book.updateStatus) {
                1 -> {
                    updateBookingUi(book)
                    if (!book.msg.isNullOrEmpty()) {
                        activity?.showMessage(book.msg)
                    }
                }

                3 -> {
                    activity?.showActions(
                        book.msg,
                        R.string.call_support,
                        R.string.reload,
                        { callSupport() }) { viewModel!!.fetchBookInfo(bookId) }
                }

                -2, -1 -> {
                    activity?.showConfirmOnly(book.msg) { openMainScreen() }
                }

                else -> {
                }
            }
        }
    }

    // Code 1 is ignored, 2 offers a retry that goes to the main screen, 3 shows the rejection
    // dialog, and 4 clears the view cache and leaves. Any other code refetches the booking.
    @Subscribe
    fun onAppEvent(event: AppEvent) {
        when (event.code) {
            1 -> {
            }
            2 -> {
                activity?.showRetry(R.string.server_connection_lost) { openMainScreen() }
            }

            3 -> {
                showRejectDialog()
            }

            4 -> {
                clearViewCache()
                openMainScreen()
            }

            else -> viewModel!!.fetchBookInfo(bookId)
        }
    }

    // Sharing turned off removes the share marker. Sharing on with no marker adds one, but only
    // once the map has loaded. Otherwise the existing marker gets the timeout-dependent icon and
    // animates to the new geo.
    @Subscribe
    fun onShareResponse(response: ShareLocationResponse) {
        if (response.bookId != bookId) return
        val book = getCurrentBook() ?: return

        if (!book.isShareLocation) {
            shareMarker?.remove()
            shareMarker = null
        } else if (shareMarker == null) {
            if (mapLoaded) {
                showShareMarker(book)
            }
        } else {
            val shareGeo = book.geo ?: return
            val icon = if (!book.isShareTimeout) {
                R.drawable.ic_marker_share
            } else {
                R.drawable.ic_marker_share_timeout
            }
            shareMarker!!.icon = loadBitmap(icon)
            MapMarkerAnimator(shareMarker!!.data!!).animate(LatLng(shareGeo[1], shareGeo[0]))
        }
    }

    // Asks before cancelling. The fee wording appears only when there is no pickUpTime,
    // pricingType is not 1 and the cancel policy is enabled. Example: no pickUpTime, pricingType 0
    // and policy on shows the fee text.
    private fun showCancelBooking() {
        val book = getCurrentBook() ?: return
        val message = when {
            book.pickUpTime != null -> getString(R.string.confirm_cancel_booking)
            book.pricingType != 1 -> if (viewModel!!.isCancelPolicyEnabled) getString(R.string.confirm_cancel_booking_fee) else getString(R.string.confirm_cancel_booking)
            else -> getString(R.string.confirm_cancel_booking)
        }
        activity?.showConfirm(message) {
            // The confirmation may be answered after the fragment is detached, so the request is
            // skipped then.
            if (!isAdded) return@showConfirm

            viewModel?.cancelBook(bookId, book.pricingType)
        }
    }

    // A no-show is reported with the current location. Without a location, nothing is sent.
    private fun requestNoShow() {
        onMapReady { location ->
            if (location == null || !isAdded) return@onMapReady
            viewModel?.noShow(bookId, location)
        }
    }

    // Finishes the host activity after starting the main screen, so Back does not return to this
    // booking.
    private fun openMainScreen() {
        val activity = activity ?: return
        activity.startActivity(MainActivity.newIntent(activity, false))
        activity.finish()
    }

    // Offers calling support or reloading the booking after a rejection event.
    private fun showRejectDialog() {
        activity?.showReject(
            R.string.booking_rejected, R.string.call_support, R.string.reload, { callSupport() }) {
            viewModel!!.fetchBookInfo(bookId)
        }
    }

    // Without a driver marker, or its native data, nothing moves.
    private fun moveDriverMarker(location: LatLng) {
        val data = driverMarker?.data ?: return
        MapMarkerAnimator(data).animate(location)
    }

    // Every action needs a known location and a live booking. A missing booking also triggers the
    // main-screen fallback inside getCurrentBook.
    private fun onActionButtonClick() {
        onMapReady { location ->
            if (location == null || !isAdded) return@onMapReady
            val book = getCurrentBook() ?: return@onMapReady
            // Status 3 first reports arrival through arrive, and once the booking is
            // marked arrived the same button confirms pickup. Status 4 confirms drop-off. Other
            // statuses do nothing.
            when (book.status) {
                3 -> {
                    // While isBeingEdited is true the action is blocked and only a toast is shown.
                    if (viewModel!!.isBeingEdited) {
                        activity?.showToast(R.string.booking_being_edited, false)
                        return@onMapReady
                    }
                    if (book.isArrived)
                        confirmPickUp(book, location)
                    else
                        arrive(bookId, location)
                }
                4 -> {
                    confirmDropOff(book, location)
                }
            }
        }
    }

    // The name is blank when it is empty or equals "no name" or "noname" in any case. Otherwise it
    // gets a leading space. Example: "Ab" becomes " Ab" in the confirm text, and "NoName" becomes
    // "".
    private fun confirmDropOff(book: Booking, location: Location) {
        val name = book.psgName?.let {
            if (it.isEmpty() || it.equals(
                    "no name",
                    true
                ) || it.equals("noname", true)
            ) "" else " $it"
        }.orEmpty()
        activity?.showConfirm(getString(R.string.confirm_drop_off, name)) { viewModel?.dropOff(bookId, location) }
    }

    // Reports arrival directly, with no confirmation step.
    private fun arrive(bookId: String, location: Location) {
        viewModel!!.arrive(bookId, location)
    }

    // Uses the same name rule as confirmDropOff, then asks for confirmation before reporting
    // pickup with the location.
    private fun confirmPickUp(book: Booking, location: Location) {
        val name = book.psgName?.let {
            if (it.isEmpty() || it.equals(
                    "no name",
                    true
                ) || it.equals("noname", true)
            ) "" else " $it"
        }.orEmpty()

        activity?.showConfirm(getString(R.string.confirm_pick_up, name)) {
            viewModel?.pickUp(bookId, location)
        }
    }

    // Support calls always use the fleet phone from the view model.
    private fun callSupport() {
        dialNumber(viewModel!!.fleetPhone)
    }

    // A null, empty or "no phone" value in any case counts as missing and shows a toast instead of
    // opening the dialer.
    private fun callPassenger() {
        val phone = passengerPhone
        if (!phone.isNullOrEmpty() && !phone.equals("no phone", true)) {
            dialNumber(phone)
            return
        }
        activity?.showToast(R.string.no_passenger_phone, false)
    }

    // ACTION_DIAL only opens the dialer with the number filled in and does not place the call. A
    // failure to start it, such as no dialer app, shows a toast.
    private fun dialNumber(num: String?) {
        try {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel: $num")))
        } catch (e: Throwable) {
            activity?.showToast(R.string.dialer_not_available, true)
        }
    }

    // Opens the message screen under request code 1001. onActivityResult here acts only on 1331,
    // so its result goes only to super.
    private fun openMessages() {
        startActivityForResult(
            MessagesActivity.newIntent(context!!, bookId),
            1001
        )
    }

    // Draws the booking's route, buttons and info. The status picks the layout: 0 or 3 is
    // pre-pickup, 4 is in trip, and 5 or 6 open the bookings list. updateBookingInfo then fills
    // the details, and a canceled value of 1 hides everything.
    private fun updateBookingUi(book: Booking) {
        tv_book_id.text = bookId
        // pickup is required here; a booking without one throws.
        tvPickUp.text = LocationFormatter.format(book.pickup!!)
        imv_pick_des.setImageResource(R.drawable.img_route_pickup)
        val destination = book.destination
        // Without a destination the route image keeps the pickup-only drawable set above.
        if (destination != null) {
            showDestination(destination)
            if (canEditDestination) {
                imvEditDestination.show()
                imvEditExDestination.show()
            } else {
                imvEditDestination.hide()
                imvEditExDestination.hide()
            }
            tvDestination.show()
            imv_pick_des.setImageResource(R.drawable.img_route_pickup_destination)
            val extra = book.extraDestination
            if (extra != null && extra.isNotEmpty()) {
                showExtraDestination(extra[0])
                imv_pick_des.setImageResource(R.drawable.img_route_pickup_extra)
            }
        }
        when (book.status) {
            0, 3 -> {
                showPrePickupUi(book)
            }
            4 -> {
                llDestination.show()
                tvPaymentMethodOnTop.show()

                val paymentText = book.paymentText
                // paymentText is a string resource id, and 0 means none, so the previous text
                // stays.
                if (paymentText != 0) {
                    tvPaymentMethodOnTop.setText(paymentText)
                }
                updateSosVisibility()
                btn_arrived.setText(R.string.action_drop_off)
                val tintList = ContextCompat.getColorStateList(context!!, R.color.urgent_orange)
                ViewCompat.setBackgroundTintList(btn_arrived, tintList)
                tvPickUp.hide()
                if (book.superHelper) {
                    btn_call.show()
                    viewLine.show()
                    // The match is exact and case-sensitive. Only bookFrom "CC" hides the message
                    // button in this branch.
                    if ("CC".equals(book.bookFrom, false)) {
                        btn_message.hide()
                    } else {
                        btn_message.show()
                    }
                } else {
                    btn_call.hide()
                    viewLine.hide()
                    btn_message.hide()
                }
                btn_cancel.hide()
                tv_time.hide()
                tvDestination.show()
                imv_no_show.hide()
                imv_pick_des.show()
                imv_navigation.show()
                val extra = book.extraDestination
                if (extra != null && extra.isNotEmpty()) {
                    imv_pick_des.setImageResource(R.drawable.img_route_in_trip_extra)
                    tvDropNumber.show()
                    // Once the first extra stop is dropped, the counter reads 2, its text and
                    // marker go away, and the route image switches to the dropped variant.
                    if (extra[0].isDropped) {
                        tvDropNumber.text = "2"
                        tvExDestination.hide()
                        imv_pick_des.setImageResource(R.drawable.img_route_in_trip_extra_dropped)
                        extraDestinationMarker?.remove()
                    } else {
                        tvDropNumber.text = "1"
                    }
                } else {
                    imv_pick_des.setImageResource(R.drawable.img_route_in_trip)
                    tvDropNumber.hide()
                }
                // The no-show countdown is not needed once the trip is underway.
                countdownTimer?.cancel()
            }
            5, 6 -> {
                llDestination.show()
                // Statuses 5 and 6 open the bookings list each time this runs.
                showBooks(bookId)
                updateSosVisibility()
            }
        }

        updateBookingInfo(book)
        // Applied after all other updates, so a canceled booking ends with everything hidden.
        if (book.canceled == 1) {
            activity?.hideAll()
        }
    }

    // Sets up the layout before pickup. Whether the destination is hidden is chosen by isFareShown
    // when there is no pickUpTime, and by isNowDestinationHidden otherwise, each keyed on the
    // vehicle type.
    private fun showPrePickupUi(book: Booking) {
        val hideDestination =
            if (book.pickUpTime.isNullOrEmpty()) viewModel!!.isFareShown(book.vehicleType) else viewModel!!.isNowDestinationHidden(
                book.vehicleType
            )

        if (hideDestination) {
            llDestination.hide()
            llExDestination.hide()
            imv_pick_des.setImageResource(R.drawable.img_route_pickup)
        } else {
            llDestination.show()
        }
        val paymentText = book.paymentText
        if (!viewModel!!.isPaymentMethodHidden && paymentText != 0) {
            tvPaymentMethodOnTop.setText(paymentText)
        } else {
            tvPaymentMethodOnTop.hide()
        }
        btn_call.show()
        btn_message.show()
        // After arrival the button confirms pickup and the no-show logic applies. Before arrival
        // it reports arrival, and the SOS panel stays hidden.
        if (book.isArrived) {
            updateSosVisibility()
            btn_arrived.setText(R.string.action_pick_up)
            imv_no_show.hide()
            imv_navigation.hide()
            val noShowSetting = viewModel!!.noShowSetting
            // With no noShowSetting the no-show icon keeps its current visibility. An inactive
            // state hides it. Without a countdown it shows at once. With a countdown it appears
            // from onFinish.
            if (noShowSetting != null) {
                if (!noShowSetting.isActive) {
                    imv_no_show.hide()
                } else if (!noShowSetting.applyCountDown) {
                    imv_no_show.show()
                } else {
                    tv_time?.show()
                    startCountdown(book.countdownDuration?.toLong() ?: 0L)
                }
            }
        } else {
            btn_arrived.setText(R.string.action_arrived)
            cst_sos.hide()
            tvPickUp.show()
            imv_pick_des.show()
            imv_navigation.show()
            // The vehicle prompt fires at most once per fragment instance, and only for
            // superHelper bookings.
            if (book.superHelper && vehiclePromptPending) {
                vehiclePromptPending = false
                showVehicleSelection(book.vehicleType.orEmpty())
            }
        }
    }

    // Shows the vehicle-type prompt while the stored count is at most 2, then increments it. With
    // the count starting at 0, the prompt appears for counts 0, 1 and 2, and then no more.
    @SuppressLint("InflateParams")
    private fun showVehicleSelection(vehicleType: String) {
        val count = viewModel!!.vehiclePromptCount
        if (count <= 2) {
            val view = layoutInflater.inflate(R.layout.dialog_vehicle_type, null)
            val builder = activity!!.dialogBuilder()
            builder.setView(view)
            val dialog = builder.create()

            val okButton: Button = view.findViewById(R.id.btn_ok)
            val txtDescription: android.widget.TextView = view.findViewById(R.id.txtDes)
            txtDescription.text = getString(R.string.vehicle_type_prompt, vehicleType)

            okButton.onClick { dialog.dismiss() }
            dialog.setContentView(view)
            dialog.show()
            viewModel!!.vehiclePromptCount = count + 1
        }
    }

    // Starts the no-show countdown from a duration in minutes, minus the time already used. A null
    // duration becomes 0. When nothing remains, CountDownTimer calls onFinish at once and the
    // no-show icon shows immediately.
    private fun startCountdown(minutes: Long) {
        // Cancels any running timer so two timers never update noShowElapsed and tv_time at once.
        countdownTimer?.cancel()
        val totalTime = minutes * 60 * 1000
        // The timer runs only for the part not yet used. noShowElapsed is saved through setNoShowElapsed
        // in onDestroyView and read back through getNoShowElapsed in onViewCreated, so the countdown
        // resumes instead of restarting. Example: a 5 minute duration is 300000 ms, and after
        // 120000 ms have elapsed the timer runs for 180000 ms, ticking every 10 ms.
        countdownTimer = object : CountDownTimer(totalTime - noShowElapsed, 10) {
            override fun onTick(ms: Long) {
                // Keeps noShowElapsed as the elapsed milliseconds: with totalTime 300000 and ms
                // 180000 left, noShowElapsed becomes 120000.
                noShowElapsed = totalTime - ms
                tv_time?.text = DateFormatter.format(ms)
            }

            override fun onFinish() {
                tv_time?.hide()
                imv_no_show?.show()
            }
        }
        countdownTimer?.start()
    }

    // Picks the navigation target by status. Status 3 uses the pickup, status 4 uses the first
    // undropped extra stop or else the destination, and any other status uses "". It then hides
    // each app button whose helper reports it unavailable.
    @SuppressLint("InflateParams")
    private fun showNavigationDialog() {
        val book = getCurrentBook() ?: return
        val latLngString = when (book.status) {
            3 -> book.pickup!!.latLngString
            4 -> {
                val extra = book.extraDestination
                val destination = book.destination
                if (extra != null && extra.isNotEmpty() && !extra[0].isDropped) {
                    extra[0].latLngString
                } else {
                    destination?.latLngString ?: ""
                }
            }
            else -> ""
        }
        val dialogView = layoutInflater.inflate(R.layout.dialog_apps_navigation, null)
        val builder = activity!!.dialogBuilder()

        val btnGoogle = dialogView.findViewById<Button>(R.id.btn_google)
        val btnWaze = dialogView.findViewById<Button>(R.id.btn_waze)
        val btnHereMap = dialogView.findViewById<Button>(R.id.btn_hereMap)
        val btnTencent = dialogView.findViewById<Button>(R.id.btn_tencent)
        val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)

        // The server name is passed as the key argument to two of the four intent helpers.
        val mapKey = viewModel!!.serverName
        val google = ViewUtils.googleMapIntent(context!!, latLngString, mapKey)
        val waze = ViewUtils.wazeIntent(context!!, latLngString)
        val here = ViewUtils.hereMapIntent(context!!, latLngString)
        val tencent = ViewUtils.tencentIntent(context!!, latLngString, mapKey)
        if (!google.first) {
            btnGoogle.hide()
        }
        if (!waze.first) {
            btnWaze.hide()
        }
        if (!here.first) {
            btnHereMap.hide()
        }
        if (!tencent.first) {
            btnTencent.hide()
        }

        btnGoogle.onClick {
            // Each button checks that the fragment is still added before launching, then closes
            // the dialog.
            if (!isAdded) return@onClick
            startActivity(google.second)
            navigationDialog?.cancel()
        }
        btnWaze.onClick {
            if (!isAdded) return@onClick
            startActivity(waze.second)
            navigationDialog?.cancel()
        }
        btnHereMap.onClick {
            if (!isAdded) return@onClick
            startActivity(here.second)
            navigationDialog?.cancel()
        }
        btnTencent.onClick {
            if (!isAdded) return@onClick
            startActivity(tencent.second)
            navigationDialog?.cancel()
        }
        btnCancel.onClick { navigationDialog?.cancel() }

        builder.setView(dialogView)
        // The dialog cannot be dismissed by Back or an outside tap; only its buttons close it.
        builder.setCancelable(false)
        navigationDialog = builder.create()
        navigationDialog?.show()
    }

    // Needs an attached activity; without one nothing starts.
    private fun showBooks(bookId: String) {
        val activity = activity ?: return
        startActivity(BooksActivity.newIntent(activity, bookId))
    }

    // Fills the passenger, services, flight, rate, fare and time fields. It also triggers the
    // edit-destination and masked-phone fetches and, once the map is loaded, recenters on the
    // driver.
    private fun updateBookingInfo(book: Booking) {
        tv_vehicle_type.text = book.vehicleType
        val passengerName = if (book.psgName.isNullOrEmpty()) getString(R.string.no_name) else book.psgName
        tvPsgName.text = passengerName
        // The VIP and arrow drawables are set only for rank 1; other ranks leave the current
        // drawables as they are.
        if (book.rank == 1) {
            tvPsgName.compoundDrawablePadding = 8
            tvPsgName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                context?.let { ViewUtils.getDrawable(it, R.drawable.ic_vip) },
                null,
                context?.let { ViewUtils.getDrawable(it, R.drawable.ic_arrow_forward) },
                null
            )
        }
        val services = book.services
        val serviceNames = ArrayList<String>()
        if (services != null && services.isNotEmpty()) {
            // Only active services are listed, and each listed service must have a name.
            services.filter { it.active }.forEach { serviceNames.add(it.name!!) }
        }
        if (serviceNames.isNotEmpty()) {
            tvAdditionalNew?.show()
            tvAdditionalNew?.text = serviceNames.joinToString(", ")
        } else {
            tvAdditionalNew?.hide()
        }
        // The click handler is attached even when the view is hidden. showServicesDialog returns
        // at once for a null or empty list.
        tvAdditionalNew.onClick { showServicesDialog(services, book.currencyISO) }

        // Both the passenger count and the luggage count must be present for the line to show.
        if (book.paxNumber != null && book.luggageNumber != null) {
            tv_pax_luggage.text =
                getString(R.string.pax_luggage, book.paxNumber.toString(), book.luggageNumber.toString())
        } else {
            tv_pax_luggage.hide()
        }
        if (book.pricingType == 1) {
            imgAffiliateRide.show()
        } else {
            imgAffiliateRide.hide()
        }
        if (book.isDispatchRideSharing) {
            imgSharingRate.show()
        } else {
            imgSharingRate.hide()
        }
        // superHelper bookings show their structured instructions with a tap to open them, and
        // nothing changes when there are none. Other bookings show the plain note or hide the
        // view.
        if (book.superHelper) {
            val instruction = book.instructions
            if (instruction != null) {
                tvNoteNew.show()
                tvNoteNew.hint = getString(R.string.note_hint)
                tvNoteNew.text = instruction.content
                tvNoteNew.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_note, 0, R.drawable.ic_more, 0)
                tvNoteNew.onClick {
                    startActivity(NoteActivity.newIntent(activity!!, instruction))
                }
            }
        } else {
            if (book.note.isNullOrEmpty()) {
                tvNoteNew.hide()
            } else {
                tvNoteNew.text = book.note
                tvNoteNew.show()
                tvNoteNew.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        tvNoteNew?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        // Example: type 1 with flight text "XY 1" shows "arrival - XY 1", type 0 without flight
        // info shows only the departure label, and any other type with no flight info hides the
        // view.
        val airlineAndFlight = if (book.hasFlightInfo()) book.airlineAndFlight else null
        val typeText = when (book.type) {
            1 -> R.string.arrival
            0 -> R.string.departure
            else -> 0
        }
        if (typeText != 0) {
            if (airlineAndFlight.isNullOrEmpty()) {
                tv_flight_info.text = getString(typeText)
            } else {
                tv_flight_info.text = String.format("%s - %s", getString(typeText), airlineAndFlight)
            }
        } else {
            if (airlineAndFlight.isNullOrEmpty()) {
                tv_flight_info.hide()
            } else {
                tv_flight_info.text = airlineAndFlight
            }
        }
        // The trailing icon, and the tap that fetches flight status, apply only when ident is
        // non-empty. The answer arrives on flightLiveData and opens BookingStatusDialog.
        val flightDrawable =
            if (!book.ident.isNullOrEmpty()) context?.let { ViewUtils.getDrawable(it, R.drawable.ic_more) } else null
        tv_flight_info.setCompoundDrawablesRelativeWithIntrinsicBounds(
            context?.let { ViewUtils.getDrawable(it, R.drawable.ic_flight) },
            null,
            flightDrawable,
            null
        )
        tv_flight_info.onClick {
            if (!book.ident.isNullOrEmpty()) {
                viewModel!!.fetchFlightInfo(book.ident, book.departureTime, book.faFlightID)
            }
        }

        // typeRate 2 shows the package name and 3 the surcharge label. Otherwise typeMode 1 shows
        // fixed, 2 shows meter, and any other value hides the view with empty text.
        val typeRateText = when (book.typeRate) {
            2 -> book.packageRateName
            3 -> getString(R.string.rate_surcharge)
            else -> when (book.typeMode) {
                1 -> getString(R.string.rate_fixed)
                2 -> getString(R.string.rate_meter)
                else -> {
                    tv_type_rate.hide()
                    ""
                }
            }
        }
        tv_type_rate.text = typeRateText

        val showFare = viewModel!!.isReservationDestinationHidden(book.vehicleType)
        val fare = book.fare ?: 0.0
        // Fare is hidden for an open trip that has no destination and no price yet
        val noFare = fare == 0.0 && book.destination == null && book.typeRate == 0
        val promoDrawable =
            if (book.promoValue.isNullOrEmpty()) null else context?.let { ViewUtils.getDrawable(it, R.drawable.ic_promo) }
        tv_eta_fare_on_top.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, promoDrawable, null)
        // A promo icon alone keeps the view visible without setting a fare. With neither a fare
        // nor a promo the view is hidden.
        if (showFare && !noFare) {
            tv_eta_fare_on_top.text = FareFormatter.format(book.currencyISO, fare)
            tv_eta_fare_on_top.show()
        } else if (promoDrawable != null) {
            tv_eta_fare_on_top.show()
        } else {
            tv_eta_fare_on_top.hide()
        }

        // A null pickUpTime reads as "now". Otherwise the time is formatted in the pickup's
        // timezone with the 24-hour setting.
        if (book.pickUpTime == null) {
            tv_pick_time.setText(R.string.now)
        } else {
            tv_pick_time.text = DateFormatter.formatWithZone(
                book.pickUpTime!!,
                book.pickup!!.timezone,
                viewModel!!.is24Hour
            )
        }

        // fleetId and vehicleType must be present. The answer comes back through
        // editDestinationLiveData.
        viewModel?.fetchEditDestinationState(book.fleetId!!, book.vehicleType!!, book.corporateId)
        fetchMaskedPhones(book)
        if (mapLoaded) {
            followDriverLocation()
        }
        // The source match is exact, and it runs last, so it overrides any earlier show of the
        // message button.
        if (arrayOf("CC", "API", "dmc", "Kiosk", "Web booking", "mDispatcher").contains(book.bookFrom)) {
            btn_message.hide()
        }
    }

    // Lists only the active services in a dialog with a single close button.
    @SuppressLint("InflateParams")
    private fun showServicesDialog(
        services: List<ExtraService>?,
        currency: String?
    ) {
        if (services == null || services.isEmpty()) {
            return
        }
        val activeServices = mutableListOf<ExtraService>()
        services.filter { it.active }.forEach { activeServices.add(it) }

        val builder = activity!!.dialogBuilder()
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_booking_services, null, false)

        val rvServices = view.findViewById<RecyclerView>(R.id.rv_services)
        val btnClose = view.findViewById<Button>(R.id.btn_ok)
        val btnNo = view.findViewById<Button>(R.id.btn_cancel)
        // The cancel button is hidden, so the close button is the way out.
        btnNo.hide()

        builder.setView(view)

        rvServices?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter =
                ServicesAdapter(activeServices, currency, true)
        }

        val dialog = builder.create()

        btnClose.onClick { dialog.dismiss() }

        dialog.show()
    }

    // The result comes back through maskedPhonesLiveData to updatePassengerPhone.
    private fun fetchMaskedPhones(book: Booking) {
        viewModel!!.fetchMaskedPhones(book.fleetId)
    }

    // Waits for onMapReady so the current position, possibly null, can be passed as the map's
    // start point. Setup is skipped if the fragment is detached by then.
    private fun initMap() {
        onMapReady {
            val current = if (it != null) LatLng(it.latitude, it.longitude) else null
            if (!isAdded) return@onMapReady
            map.setup(childFragmentManager, viewModel!!.languageCode, current, object : QUpMap.MapCallback {
                override fun onLoaded() {
                    // mapLoaded turns true only once the map has loaded. Until then location
                    // events, route drawing and share markers are skipped.
                    mapLoaded = true
                    followDriverLocation()
                }

                // A camera move by the user reveals the recenter button; followDriverLocation
                // hides it again.
                override fun onMoved() {
                    btn_location.show()
                }
            })
        }
    }

    // Recenters on the driver and redraws the route. Without a location nothing changes, and
    // before the map loads only the button is hidden.
    private fun followDriverLocation() {
        onMapReady {
            if (it == null || !isAdded) return@onMapReady
            btn_location.hide()
            val latLng = LatLng(it.latitude, it.longitude)
            if (mapLoaded) {
                updateRoute(latLng)
            }
        }
    }

    // Moves the camera to the driver and places the driver marker. It then removes the
    // destination, extra-stop and share markers and rebuilds them from the current booking. Status
    // 3 targets the pickup. Status 4 targets the destination, with the last-stop icon when extra
    // stops exist.
    private fun updateRoute(driverLatLng: LatLng) {
        map.moveCamera(driverLatLng, false)

        if (driverMarker != null) {
            driverMarker?.setPosition(driverLatLng.latitude, driverLatLng.longitude)
        } else {
            driverMarker = addMarker(1, R.drawable.ic_marker_driver, driverLatLng)
        }

        val book = getCurrentBook() ?: return

        var latLng: LatLng? = null
        var bitmap: Bitmap? = null

        // Clearing first means the markers never pile up across repeated calls.
        destinationMarker?.remove()
        extraDestinationMarker?.remove()
        shareMarker?.remove()
        destinationMarker = null
        extraDestinationMarker = null
        shareMarker = null

        var extraLatLng: LatLng? = null
        when (book.status) {
            3 -> {
                bitmap = loadBitmap(R.drawable.ic_marker_pickup)
                latLng = book.pickup!!.latLng
            }
            4 -> {
                val extra = book.extraDestination
                if (extra != null && extra.isNotEmpty()) {
                    bitmap = loadBitmap(R.drawable.ic_marker_last_stop)
                    if (!extra[0].isDropped) {
                        val dropOff = extra[0].latLng
                        extraLatLng = dropOff
                        // The extra-stop marker is added only while that stop is not dropped. Its
                        // point is also kept for the camera bounds.
                        extraDestinationMarker = addBitmapMarker(loadBitmap(R.drawable.ic_marker_extra_stop), dropOff)
                    }
                } else {
                    bitmap = loadBitmap(R.drawable.ic_marker_destination)
                }
                val destination = book.destination
                if (destination != null) {
                    latLng = destination.latLng
                }
            }
        }

        // In status 4 the share marker removed above is not re-added.
        if (book.status != 4) {
            showShareMarker(book)
        }

        // Statuses other than 3 and 4, or status 4 without a destination, leave no target, so no
        // destination marker or camera fit follows.
        if (latLng != null && bitmap != null) {
            destinationMarker = addBitmapMarker(bitmap, latLng)
            val bounds = LatLngBounds.Builder()
            bounds.include(driverLatLng)
            bounds.include(latLng)
            if (extraLatLng != null) {
                bounds.include(extraLatLng)
            }

            // Includes the share marker created by showShareMarker above, when there is one.
            if (shareMarker != null) {
                bounds.include(LatLng(shareMarker!!.latitude, shareMarker!!.longitude))
            }

            val distance = FloatArray(1)
            Location.distanceBetween(
                driverLatLng.latitude, driverLatLng.longitude, latLng.latitude, latLng.longitude, distance
            )
            // Uses the same 200 m threshold as onDestinationChanged, measured from the driver to
            // the main target.
            if (distance[0] > 200) {
                map.moveToBounds(bounds.build())
            }
        }
    }

    // Adds the share marker only when sharing is on and a geo is present. Like the destination,
    // geo stores longitude first.
    private fun showShareMarker(book: Booking) {
        if (book.isShareLocation) {
            val shareGeo = book.geo ?: return
            val icon = if (!book.isShareTimeout) {
                R.drawable.ic_marker_share
            } else {
                R.drawable.ic_marker_share_timeout
            }

            // restartShareTimeout runs every time a share marker is added, not just the first time.
            viewModel!!.restartShareTimeout(bookId)
            shareMarker = addMarker(2, icon, LatLng(shareGeo[1], shareGeo[0]))
        }
    }

    // Needs an attached context, and the drawable must decode to a bitmap.
    private fun loadBitmap(icon: Int): Bitmap {
        return ViewUtils.getBitmap(context!!, icon)!!
    }

    // Callers treat null as a signal to stop, because this method has already started leaving for
    // the main screen.
    private fun getCurrentBook(): Booking? {
        val book = viewModel?.getBook(bookId)
        if (book == null) {
            openMainScreen()
        }
        return book
    }

    // Destination-style markers use type 3 with the builder's default anchor. The native marker
    // returned by the map is stored so later setPosition and remove calls act on the map.
    private fun addBitmapMarker(bitmap: Bitmap, latLng: LatLng): MapMarker<Any> {
        val mapMarker =
            MapMarker.Builder<Any>().icon(bitmap).latitude(latLng.latitude).longitude(latLng.longitude).type(3).build()
        mapMarker.setNativeMarker(map.addMarker(mapMarker))
        return mapMarker
    }

    // Centered markers, anchored at 0.5 on both axes, for the driver (type 1) and the share
    // location (type 2).
    private fun addMarker(type: Int, resource: Int, latLng: LatLng): MapMarker<Any> {
        val mapMarker = MapMarker.Builder<Any>()
            .icon(loadBitmap(resource))
            .anchorX(.5f)
            .anchorY(.5f)
            .type(type)
            .latitude(latLng.latitude)
            .longitude(latLng.longitude)
            .build()

        mapMarker.setNativeMarker(map.addMarker(mapMarker))
        return mapMarker
    }

    // Only the first result is checked. A grant for request 1221 retries the SOS lookup, and other
    // granted codes go to super. A denial does nothing, and neither path reaches super.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode != 1221) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } else {
                requestSosPhone()
            }
        }
    }

    // Request 1331 is the destination picker. An OK result carries a BookingLocation under
    // "key_destination", which is sent to changeDestination, and the outcome arrives on
    // destinationLiveData.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1331 && data != null) {
            val location =
                data.getSerializableExtra("key_destination") as BookingLocation
            viewModel?.changeDestination(location, bookId)
        }
    }

    /** What runs the no-show: the view model, while the fragment is added. */
    fun getListener(): BookViewModel? = if (isAdded) viewModel else null

    companion object {
        /**
         * Exposed as a static method for Java callers. It throws if called before onViewCreated
         * has assigned the id.
         */
        @JvmStatic
        fun getBookId(fragment: BookingDetailFragment): String = fragment.bookId

        /**
         * Puts the id into arguments, which onViewCreated reads when there is no saved state.
         */
        fun newInstance(bookId: String): BookingDetailFragment {
            return BookingDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("bookId", bookId)
                }
            }
        }
    }
}

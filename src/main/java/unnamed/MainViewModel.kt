/*
 * Backs the driver's main screen: it reads driver, fleet, queue and currency state from
 * dataRepository and runs network calls through the base request helper on viewModelScope. Each
 * result or error goes to a one-shot LiveEvent that the screen observes. Most loaders call
 * showLoading first and then hideLoading or onRequestError in their callbacks. Queue state is
 * shared through the repository: loadQueue stores a joined queue, and loadBookingStatus either
 * clears it or hands the position to applyRange, which may post a notification. Hailing chains
 * loadContextAddress, geocoding, bookTrip and handleResponseError, so attachContext must run
 * before notification code.
 */
package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion
import com.qup.driver.AppActivity2
import com.qup.driver.R
import com.qup.driver.ui.main.MainActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Injected with no arguments; dataRepository, request, showLoading, hideLoading, onRequestError
 * and the loading flag all come from BaseViewModel.
 */
class MainViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Set only by attachContext and null until then; showTripNotification force-unwraps it, so
     * notifications need a prior attachContext call.
     */
    private var context: Context? = null

    /**
     * Fed by toggleOnline: 1 for online, 2 for offline, 3 and 5 for server codes 2 and 3, 4 for
     * any other code, or an error event when the call fails.
     */
    private val _tripStatus = LiveEvent<Int>()
    val tripStatus: LiveEvent<Int> = _tripStatus

    /**
     * Filled by sendGeo with setValue; it gets no error event because sendGeo passes no onError.
     */
    private val _bookingResult = LiveEvent<DriverBalance>()
    val bookingResult: LiveEvent<DriverBalance> = _bookingResult

    /**
     * Filled by loadEarnings, whose currencyISO is defaulted to the requested ISO when the server
     * leaves it empty.
     */
    private val _currencyData = LiveEvent<EarningResponse>()
    val currencyData: LiveEvent<EarningResponse> = _currencyData

    /**
     * Posted only by the requestState methods, each with its own fixed number.
     */
    private val _stateCode = LiveEvent<Int>()          // 1..10
    val stateCode: LiveEvent<Int> = _stateCode

    /**
     * Only ever posted with 1, by requestQueueFlag.
     */
    private val _queueState = LiveEvent<Int>()
    val queueState: LiveEvent<Int> = _queueState

    private val _inboxUnread = LiveEvent<InboxUnreadResponse>()
    val inboxUnread: LiveEvent<InboxUnreadResponse> = _inboxUnread

    /**
     * Filled by loadTrips from the local book cache or from the network.
     */
    private val _tripList = LiveEvent<List<Booking>>()
    val tripList: LiveEvent<List<Booking>> = _tripList

    /**
     * Receives the settlement body only when returnCode is 200; any other code posts nothing.
     */
    private val _queueInfo = LiveEvent<QueueInfo>()
    val queueInfo: LiveEvent<QueueInfo> = _queueInfo

    private val _walletResult = LiveEvent<WalletBalance>()
    val walletResult: LiveEvent<WalletBalance> = _walletResult

    /**
     * Receives 1 after a successful leave-queue call, or when loadBookingStatus reads a leading
     * "0".
     */
    private val _cancelCode = LiveEvent<Int>()
    val cancelCode: LiveEvent<Int> = _cancelCode

    /**
     * Filled by loadNearbyDrivers; failures reach onRequestError only, never this event.
     */
    private val _nearbyDrivers = LiveEvent<ArrayList<QueueItem>>()
    val nearbyDrivers: LiveEvent<ArrayList<QueueItem>> = _nearbyDrivers

    /**
     * Posted for every join-queue response, whatever its return code.
     */
    private val _queueResult = LiveEvent<JoinQueueResponse>()
    val queueResult: LiveEvent<JoinQueueResponse> = _queueResult

    /**
     * Carries the raw position reply text from loadBookingStatus before it is parsed.
     */
    private val _messageText = LiveEvent<String>()
    val messageText: LiveEvent<String> = _messageText

    /**
     * A Booking is posted on a successful hail, and localized failure texts come from bookTrip and
     * handleResponseError.
     */
    private val _errorMessage = LiveEvent<Any>()         // String or Booking
    val errorMessage: LiveEvent<Any> = _errorMessage

    private val _banners = LiveEvent<List<Banner>>()
    val banners: LiveEvent<List<Banner>> = _banners

    /**
     * Heat map data for the map region passed to loadPaxLocation.
     */
    private val _paxLocation = LiveEvent<HeatMapResponse>()
    val paxLocation: LiveEvent<HeatMapResponse> = _paxLocation

    private val _marketplaceResult = LiveEvent<BookingMarketResponse>()
    val marketplaceResult: LiveEvent<BookingMarketResponse> = _marketplaceResult

    /**
     * Posted only when the marketplace settings response holds a zone list, after every zone is
     * marked current.
     */
    private val _zoneResult = LiveEvent<MarketSettingResponse>()
    val zoneResult: LiveEvent<MarketSettingResponse> = _zoneResult

    /**
     * Read back from the repository on each access; applyRange compares the scaled queue position
     * against it.
     */
    private val shiftStatus: Int
        get() = dataRepository.shiftStatus

    val isAutoAssign: Boolean
        get() = dataRepository.isDownloadAllowed

    val isOnline: Boolean
        get() = dataRepository.isOnline

    val points: Int
        get() = dataRepository.versionCode

    val vehicle: Vehicle?
        get() = dataRepository.vehicle

    val fleet: FleetInfo?
        get() = dataRepository.fleet

    val isShiftActive: Boolean
        get() = dataRepository.isTermsAccepted

    val isCashEnabled: Boolean
        get() = dataRepository.isSignUpPending

    val isSurgeActive: Boolean
        get() = dataRepository.is24HourFormat

    val driverProfile: ResponseInfo?
        get() = dataRepository.user

    /**
     * Empty string when the repository value is null.
     */
    val fleetId: String
        get() = dataRepository.lastSyncTime ?: ""

    val zoneId: String
        get() = dataRepository.deviceToken

    val isPromoEnabled: Boolean
        get() = dataRepository.isSupported

    val currency: CurrencyInfo?
        get() = dataRepository.currency

    val range: Int
        get() = dataRepository.range

    val isBusy: Boolean
        get() = dataRepository.isCheckDriverBalance

    val settings: FleetInfo?
        get() = dataRepository.fleet

    val hasNoBookings: Boolean
        get() = dataRepository.hasNoBookings()

    val isLocked: Boolean
        get() = dataRepository.isLocked

    val hasTrip: Boolean
        get() = dataRepository.isCompleted

    val isDocumentsValid: Boolean
        get() = dataRepository.isPrivacyAccepted

    val userName: String
        get() = dataRepository.themeName

    /**
     * Prefers a non-empty exchangeRates list; a null or empty one falls back to
     * dataRepository.currencies.
     */
    val currencies: List<CurrencyInfo>?
        get() = dataRepository.exchangeRates?.takeIf { it.isNotEmpty() }
            ?: dataRepository.currencies

    val isRegistered: Boolean
        get() = dataRepository.isLibraryLoaded

    val hasQueue: Boolean
        get() = dataRepository.isJoinedQueue

    val profile: ResponseInfo?
        get() = dataRepository.user

    val trips: List<Booking>
        get() = dataRepository.books

    val waitTime: Int
        get() = dataRepository.readingProgress

    val queueData: AdConfig?
        get() = dataRepository.queueInfo

    val timeout: Int
        get() = dataRepository.unreadCount

    val counter: Int
        get() = dataRepository.notificationCount

    val isDeclined: Boolean
        get() = dataRepository.takesMarketplaceBookings()

    val isAccepted: Boolean
        get() = dataRepository.isDirty

    val isEnabled: Boolean
        get() = dataRepository.isSyncEnabled

    /**
     * Average stars per rating rounded to one decimal, e.g. 47 stars over 10 times gives 4.7;
     * returns an empty string when operation or rating is missing, and "5.0" when either count is
     * zero or negative.
     */
    val ratingText: String
        get() {
            val settings = dataRepository.operation ?: return ""
            val rating = settings.rating ?: return ""
            return if (rating.stars > 0 && rating.times > 0) {
                NumberUtils.round(rating.stars.toDouble() / rating.times.toDouble(), 1).toString()
            } else {
                "5.0"
            }
        }

    /**
     * Writes the stored range directly; applyRange and loadCancelState write the same value.
     */
    fun setRange(range: Int) {
        dataRepository.setRange(range)
    }

    fun isAvailableFor(type: String?): Boolean = dataRepository.takesMarketplaceBookings(type)

    /**
     * Sends book-in when checked and book-off otherwise, then awaits the chosen deferred call
     * inside request.
     */
    fun toggleOnline(isChecked: Boolean) {
        val status = if (isChecked) {
            dataRepository.bookIn()
        } else {
            dataRepository.bookOff()
        }

        showLoading()
        request(
            scope = viewModelScope,
            request = { status.await() },
            onResponse = {
                hideLoading()
                when (it) {
                    // Code 1 means the server accepted: the status becomes 1 for online or 2 for
                    // offline, and it is saved before being posted.
                    1 -> {
                        val shiftStatus = if (isChecked) 1 else 2
                        // Only when going offline and isSupported is false is offline mode reset
                        // to false first.
                        if (shiftStatus == 2) {
                            if (!dataRepository.isSupported) {
                                dataRepository.setOfflineMode(false)
                            }
                        }
                        dataRepository.setShiftStatus(shiftStatus)
                        _tripStatus.post(shiftStatus)
                    }

                    // Other server codes map to distinct UI codes: 2 becomes 3, 3 becomes 5,
                    // anything else becomes 4.
                    2 -> _tripStatus.post(3)
                    3 -> _tripStatus.post(5)
                    else -> _tripStatus.post(4)
                }
            },
            onError = {
                _tripStatus.postError()
                onRequestError()
            }
        )
    }

    /**
     * Uses the stored currency or else the first known one; returns without a request when there
     * is no ISO or it is empty.
     */
    fun loadEarnings() {
        val selectedCurrency = currency ?: currencies?.firstOrNull()
        val iso = selectedCurrency?.iso ?: return
        if (iso.isEmpty()) return

        val calendar = Calendar.getInstance(Locale("vi", "VN"))
        // The formatted text is the current moment in the device's default time zone; Locale.US
        // keeps the digits ASCII.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val time = dateFormat.format(calendar.time)

        // Missing fleetId or userId keys become empty strings in the query.
        val preferences = dataRepository.userIds
        val fleetId = preferences["fleetId"] ?: ""
        val userId = preferences["userId"] ?: ""

        val data = QueryBuilder.earningQuery(fleetId, time, userId, iso)
        request(
            scope = viewModelScope,
            request = { dataRepository.getEarning(data) },
            onResponse = {
                if (it.currencyISO.isNullOrEmpty()) {
                    it.currencyISO = iso
                }
                _currencyData.post(it)
            },
            onError = { _currencyData.postError() }
        )
    }

    fun sendGeo(latLng: LatLng) {
        // Skipped entirely unless the repository's balance-check flag is set.
        if (!dataRepository.isCheckDriverBalance) return

        val model = JSONObject()
        // The array holds longitude before latitude, the GeoJSON point order, e.g. [106.7, 10.8].
        val geo = JSONArray()
        geo.put(latLng.longitude)
        geo.put(latLng.latitude)
        model.put("geo", geo)

        // No onError is given, so a failed check posts nothing.
        request(
            scope = viewModelScope,
            request = { dataRepository.checkDriverBalance(model).await() },
            onResponse = { _bookingResult.setValue(it) }
        )
    }

    fun loadInboxUnread() {
        // Skipped unless the repository's inbox flag is on; the query nests userId under criteria
        // beside fleetId.
        if (!dataRepository.isInbox) return

        val preferences = dataRepository.userIds
        val queries = HashMap<String, Any>()
        val criteria = HashMap<String, String>()

        queries["fleetId"] = preferences["fleetId"] ?: ""
        val userId = preferences["userId"] ?: ""
        criteria["userId"] = userId
        queries["criteria"] = criteria

        // Besides posting the response, onNext passes the unread count to setLoginAttempts.
        request(
            scope = viewModelScope,
            request = { dataRepository.getInboxUnread(queries) },
            onResponse = { _inboxUnread.post(it) },
            onNext = { dataRepository.setLoginAttempts(it.unread) }
        )
    }

    /**
     * These methods do nothing but post a fixed code; observers decide what each number means.
     */
    fun requestQueueFlag() { _queueState.post(1) }
    fun requestStateOne() { _stateCode.post(1) }
    fun requestStateTwo() { _stateCode.post(2) }
    fun requestStateThree() { _stateCode.post(3) }
    fun requestStateFour() { _stateCode.post(4) }
    fun requestStateFive() { _stateCode.post(5) }
    fun requestStateSix() { _stateCode.post(6) }
    fun requestStateSeven() { _stateCode.post(7) }
    fun requestStateEight() { _stateCode.post(8) }
    fun requestStateNine() { _stateCode.post(9) }
    fun requestStateTen() { _stateCode.post(10) }

    /**
     * fleetId here comes from dataRepository.fleetId, not from this class's fleetId property.
     */
    fun loadReportSettlement(startDate: String, endDate: String, driverId: String, currencyISO: String, isDetail: Boolean) {
        showLoading()
        val fleetId = dataRepository.fleetId
        val settlementQuery = QueryBuilder.settlementQuery(fleetId, startDate, endDate, driverId, currencyISO, isDetail)

        request(
            scope = viewModelScope,
            request = { dataRepository.getReportSettlement(settlementQuery) },
            onResponse = {
                hideLoading()
                if (it.returnCode == 200) {
                    _queueInfo.post(it.response)
                }
            },
            onError = {
                hideLoading()
                _queueInfo.postError()
            }
        )
    }

    fun setCurrency(currency: CurrencyInfo) {
        dataRepository.setCurrency(currency)
    }

    fun isPending(bookId: String?): Boolean = dataRepository.isFareShown(bookId)

    /**
     * Unless refresh is set, the page is served first from cached books.
     */
    fun loadTrips(skip: Int, limit: Int, refresh: Boolean) {
        if (!refresh) {
            // The cache lookup takes limit before skip; a non-empty slice is posted and no request
            // is made, while an empty one falls through to the network.
            val list = dataRepository.getBooksInRange(limit, skip)
            if (list.isNotEmpty()) {
                _tripList.post(list)
                return
            }
        }

        // Network results are saved to the cache before they are posted, so later non-refresh
        // calls can be served locally.
        val tripQuery = QueryBuilder.tripQuery(skip, limit)
        request(
            scope = viewModelScope,
            request = { dataRepository.getMyTrips(tripQuery).await() },
            onResponse = {
                dataRepository.saveBooks(it)
                _tripList.post(it)
            },
            onError = { _tripList.postError() }
        )
    }

    fun loadWalletBalance() {
        showLoading()
        val queries = HashMap<String, Any>()
        // The zoneId query value is read from dataRepository.registrationId.
        val zoneId = dataRepository.registrationId
        queries["zoneId"] = zoneId

        request(
            scope = viewModelScope,
            request = { dataRepository.getWalletBalance(queries) },
            onResponse = {
                hideLoading()
                _walletResult.post(it)
            },
            onError = {
                onRequestError()
                _walletResult.postError()
            }
        )
    }

    /**
     * Joins a queue at the device position; errors reach onRequestError only.
     */
    fun loadQueue(queueId: String, location: Location) {
        showLoading()
        val queries = QueryBuilder.queueQuery(queueId, location.latitude, location.longitude)

        request(
            scope = viewModelScope,
            request = { dataRepository.joinQueue(queries).await() },
            onResponse = {
                hideLoading()
                if (it.returnCode == 1) {
                    // Return code 1 means joined: the queue id, position and queue info are stored
                    // before the response is posted, so observers reading hasQueue or queueData
                    // see them.
                    dataRepository.setQueue(true, it.queueId, it.position)
                    dataRepository.setQueueInfo(it.queueInfo)
                }
                _queueResult.post(it)
            },
            onError = { onRequestError() }
        )
    }

    /**
     * Leaves the queue for the stored server report id with no location.
     */
    fun loadCancelState() {
        val reportId = dataRepository.serverReport
        val queries = QueryBuilder.statusQuery(reportId, null)
        showLoading()

        request(
            scope = viewModelScope,
            request = { dataRepository.leaveQueue(queries).await() },
            onResponse = {
                hideLoading()
                if (it.returnCode == 1) {
                    // On code 1 the offline flag is cleared, the range reset to 0 and the code
                    // posted; any other code goes to onRequestError without a post.
                    dataRepository.setOfflineMode(false)
                    dataRepository.setRange(0)
                    _cancelCode.post(it.returnCode)
                } else {
                    onRequestError()
                }
            },
            onError = { onRequestError() }
        )
    }

    fun loadNearbyDrivers(location: Location) {
        showLoading()
        val fleetId = dataRepository.fleetId
        val queries = QueryBuilder.nearbyQuery(fleetId, location.latitude, location.longitude)

        request(
            scope = viewModelScope,
            request = { dataRepository.getListQueue(queries).await() },
            onResponse = {
                hideLoading()
                _nearbyDrivers.post(it)
            },
            onError = { onRequestError() }
        )
    }

    /**
     * Polls the queue position for the stored report id, with an optional location and no loading
     * indicator.
     */
    fun loadBookingStatus(location: Location?) {
        val reportId = dataRepository.serverReport
        val statusQuery = QueryBuilder.statusQuery(reportId, location)

        request(
            scope = viewModelScope,
            request = { dataRepository.getPosition(statusQuery).await() },
            onResponse = { rawResponse ->
                _messageText.setValue(rawResponse.toString())
                try {
                    // Only the first "/"-separated part is used: "3/12" passes 3 to applyRange,
                    // while a leading "0" means no longer queued, so offline mode and queue info
                    // are cleared and cancelCode receives 1.
                    val parts = rawResponse.toString().split("/")
                    if (parts[0] == "0") {
                        dataRepository.setOfflineMode(false)
                        dataRepository.setQueueInfo(null)
                        _cancelCode.setValue(1)
                    } else {
                        // A non-numeric first part throws NumberFormatException, which the catch
                        // below swallows after the raw text was already posted.
                        applyRange(parts[0].toInt())
                    }
                } catch (_: Throwable) {
                    // ignore malformed responses
                }
            },
            onError = { onRequestError() }
        )
    }

    fun loadMarketplace(location: Location) {
        showLoading()
        // Vehicle type falls back to an empty string when no vehicle is stored.
        val vehicleType = vehicle?.vehicleType ?: ""
        val queries = QueryBuilder.marketplaceQuery(vehicleType, location)

        request(
            scope = viewModelScope,
            request = { dataRepository.getSettingMarketPlace(queries) },
            onResponse = { response: MarketSettingResponse ->
                hideLoading()
                val zones = response.zones
                val value = zones?.value
                if (value != null) {
                    // Every returned zone is flagged current before posting; a response without
                    // zones hides loading but posts nothing.
                    for (zone in value) {
                        zone.setCurrentZone(true)
                    }
                    _zoneResult.post(response)
                }
            },
            onError = {
                onRequestError()
                _zoneResult.postError()
            }
        )
    }

    fun loadListMarketplace(location: Location, time: Pair<String, String>, zones: List<String>) {
        // Returns without a request when the start time string is empty.
        if (time.first.isEmpty()) return

        val vehicleType = vehicle?.vehicleType ?: ""
        val queries = QueryBuilder.listMarketplaceQuery(vehicleType, location, zones, time)

        request(
            scope = viewModelScope,
            request = { dataRepository.getBookingMarketPlace(queries) },
            onResponse = { _marketplaceResult.post(it) },
            onError = {
                onRequestError()
                _marketplaceResult.postError()
            }
        )
    }

    /**
     * Reverse-geocodes the device position, sent as "lat,lng", e.g. "10.8,106.7", and on success
     * hails a trip from the result.
     */
    fun loadContextAddress(context: Context, location: Location) {
        showLoading()
        val queries = HashMap<String, String>()
        val latLngString = "${location.latitude},${location.longitude}"
        queries["origin"] = latLngString

        request(
            scope = viewModelScope,
            request = {
                val geocoder = locationRepository(context)
                geocoder.geocode(latLngString)
            },
            onResponse = { apiResponse ->
                if (apiResponse is SearchResult) {
                    // A SearchResult carries the pickup detail forwarded to bookTrip with the raw
                    // location; any other result type goes to handleResponseError.
                    val bookingLocation = apiResponse.searchDetail
                    bookTrip(context, bookingLocation, location)
                } else {
                    handleResponseError(apiResponse, context)
                }
            }
        )
    }

    /**
     * Accepts a Google Maps VisibleRegion or the other map SDK's VisibleRegion; anything else
     * leaves both corners null for the query.
     */
    fun loadPaxLocation(boundsCandidate: Any?, marginTop: Float, isExpanded: Boolean) {
        val southWest: LatLng?
        val northEast: LatLng?

        when (boundsCandidate) {
            is VisibleRegion -> {
                // Corners are read from nearLeft and farRight.
                southWest = boundsCandidate.nearLeft
                northEast = boundsCandidate.farRight
            }
            is com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion -> {
                // The other SDK's corners are copied into Google LatLng values so QueryBuilder
                // receives one type.
                southWest = LatLng(boundsCandidate.nearLeft.latitude, boundsCandidate.nearLeft.longitude)
                northEast = LatLng(boundsCandidate.farRight.latitude, boundsCandidate.farRight.longitude)
            }
            else -> {
                southWest = null
                northEast = null
            }
        }

        // Loading is shown only when expanded, yet hidden on every response or error.
        if (isExpanded) {
            showLoading()
        }

        // marginTop is truncated toward zero, e.g. 48.9 becomes 48.
        val paxQuery = QueryBuilder.paxQuery(southWest, northEast, marginTop.toInt())
        request(
            scope = viewModelScope,
            request = { dataRepository.getHeatMapsLocation(paxQuery) },
            onResponse = {
                hideLoading()
                _paxLocation.setValue(it)
            },
            onError = {
                hideLoading()
                _paxLocation.postError()
            }
        )
    }

    fun loadBannersFor(applyTo: Banner.Apply) {
        // The when is exhaustive over Banner.Apply, and each target has its own AppActivity2 flag.
        val shouldLoad = when (applyTo) {
            Banner.Apply.HOME -> AppActivity2.isHomeBanner()
            Banner.Apply.OTHER -> AppActivity2.isOtherBanner()
        }

        // Both the target's flag and the repository's isBannerAds must be true, and failures post
        // nothing.
        if (!shouldLoad || !dataRepository.isBannerAds) return

        request(
            scope = viewModelScope,
            request = { dataRepository.getBanners() },
            onResponse = { list ->
                _banners.post(list.filter { it.apply == applyTo && it.activate == true })
            }
        )
    }

    /**
     * A loading flag still set is cleared, then the context is kept for notifications and string
     * lookups.
     */
    override fun attachContext(ctx: Context) {
        super.attachContext(ctx)
        if (isLoading()) {
            setLoading(false)
        }
        context = ctx
    }

    /**
     * Posts a high-priority notification that opens the given intent, replacing every notification
     * the app had showing.
     */
    private fun showTripNotification(message: String, intent: Intent) {
        // FLAG_CANCEL_CURRENT cancels any existing pending intent with request code 0 for this
        // intent before creating the new one.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The notify string is the content text while the message is the content title; the big
        // style shows both when expanded.
        val title = context?.getString(R.string.TITLE_NOTIFY)
        val bigStyle = NotificationCompat.BigTextStyle()
            .setBigContentTitle(title)
            .bigText(message)

        // The vibration pattern alternates 1000 ms pauses and pulses starting with a pause, and
        // the light blinks red 3000 ms on, 3000 ms off.
        val builder = NotificationCompat.Builder(context!!, "8959869")
            .setContentTitle(message)
            .setContentText(title)
            .setTicker(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.ic_launcher)
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setLights(Color.RED, 3000, 3000)
            .setSound(defaultUri)
            .setStyle(bigStyle)
            .setContentIntent(pendingIntent)

        val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clearing everything first leaves only this notification visible.
        notificationManager.cancelAll()

        val notificationTag = "direct_tag"
        // The id is the current millisecond count truncated to Int, so it may be negative and
        // differs per call under the fixed tag.
        val notificationId = System.currentTimeMillis().toInt()
        notificationManager.notify(notificationTag, notificationId, builder.build())
    }

    // Notifies the driver when the queue position moved forward, then stores the new position.
    private fun applyRange(position: Int) {
        val shiftStatus = shiftStatus
        val queueData = queueData
        val queueRange = queueData?.range ?: 1
        // Integer division, e.g. position 25 with range 10 gives 2; with no queue info the
        // range is 1, so the position itself is kept. The notification fires only when the
        // stored shift status is nonzero and the result is below it. The result is stored either way.
        val desired = position / queueRange

        if (shiftStatus != 0 && desired < shiftStatus) {
            val mainIntent = Intent(context, MainActivity::class.java)
            // The activity opens in a new task, and CLEAR_TOP removes activities above an existing
            // MainActivity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Falls back to an empty message when no context is attached.
            val message = context?.getString(R.string.RANGE_NOTIFY) ?: ""
            showTripNotification(message, mainIntent)
        }
        dataRepository.setRange(desired)
    }

    /**
     * Builds a booking whose pickup is the geocoded location, with geoGps set to longitude then
     * latitude; a null location leaves pickup null.
     */
    private fun bookTrip(context: Context, bookingLocation: BookingLocation?, location: Location) {
        val book = Booking()
        bookingLocation?.geoGps = doubleArrayOf(location.longitude, location.latitude)
        book.pickup = bookingLocation

        val payload = JSONObject(book.toJson())

        request(
            scope = viewModelScope,
            request = { dataRepository.cabHailing(payload).await() },
            onResponse = {
                hideLoading()
                when (it.code) {
                    -1 -> _errorMessage.post(context.getString(R.string.TEXT_DENIED))
                    1 -> {
                        // Code 1 is an accepted hail: the returned booking gets the fleet id,
                        // status 4 and startTrip, offline mode is cleared, and the booking is
                        // stored, posted and its location saved under bookId.
                        it.fleetId = dataRepository.fleetId
                        it.status = 4
                        it.startTrip = true
                        dataRepository.setOfflineMode(false)
                        dataRepository.addBook(it)
                        _errorMessage.post(it)
                        dataRepository.saveLocation(location, it.bookId)
                    }
                    // Codes -1, 2 and 3 post the denied, disabled and locked texts; any other code
                    // posts not-found.
                    2 -> _errorMessage.post(context.getString(R.string.TEXT_DISABLE))
                    3 -> _errorMessage.post(context.getString(R.string.TEXT_LOCKED))
                    else -> _errorMessage.post(context.getString(R.string.TEXT_NOT_FOUND))
                }
            },
            onError = { onRequestError() }
        )
    }

    private fun handleResponseError(response: BookingResult?, context: Context) {
        // Only BookingError responses post anything; other types and codes outside 1 to 3 are
        // dropped.
        if (response is BookingError) {
            when (response.code) {
                1 -> {
                    // Code 1 clears the location repository and resets the navigation service
                    // before posting not-found.
                    setLocationRepository(null)
                    resetNavigationService()
                    _errorMessage.post(context.getString(R.string.TEXT_NOT_FOUND))
                }
                2 -> {
                    val message =
                        if (response.error.contains("2001")) {
                            context.getString(R.string.LANGUAGE_ERROR_CLIENT)
                        } else {
                            context.getString(R.string.LANGUAGE_ERROR) + "(" + response.error + ")"
                        }
                    _errorMessage.post(message)
                }
                // Code 3 posts the not-found text with "(1)" appended, telling it apart from code
                // 1.
                3 -> _errorMessage.post(context.getString(R.string.TEXT_NOT_FOUND) + "(1)")
            }
        }
    }
}

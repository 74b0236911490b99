package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * With a single shared instance, the non-null values cached in contactsLiveData,
 * maskedPhonesLiveData and editDestinationLiveData are reused by every later caller of the
 * matching fetch method.
 */
@Singleton
class BookViewModel @Inject constructor() : BaseViewModel() {

    /**
     * attachContext stores the application context here, not the caller's context, so no Activity
     * is held; any read before attachContext throws because the field is lateinit.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    /**
     * Holds only the most recent coroutine started by dropAt or dropExtraAt; starting another
     * replaces the reference, and onCleared cancels only the one held here.
     */
    private var geocodeJob: Job? = null
    /**
     * Set through setReceiptsChecking, cleared by cacheReceipt, and read then cleared in one step
     * by takeReceiptsChecking.
     */
    private var receiptsChecking = false

    val maskedPhonesLiveData =
        LiveEvent<ArrayList<String>>()
    /**
     * Emits the booking id with a status number; this class emits 3 after arrive, 4 after pickup
     * or an extra drop, 5 after a final drop, 9 after a no-show and -1 after a refreshed booking
     * is saved.
     */
    val bookStateLiveData =
        LiveEvent<Pair<String, Int>>()
    /**
     * Carries either an Int code (-1 when there is no location or the geocoder gives no detail, -2
     * when a refresh fails) or a ready message String, so observers must check the type.
     */
    val errorLiveData = LiveEvent<Any>()
    val sosPhoneLiveData = LiveEvent<Any>()
    /**
     * Gets a string resource id when a no-show returns code 2; every other no-show outcome calls
     * trigger() instead.
     */
    val noShowLiveData = LiveEvent<Int>()
    val editDestinationLiveData =
        LiveEvent<EditDestinationState?>()
    val destinationLiveData =
        LiveEvent<BookingLocation?>()
    val contactsLiveData =
        LiveEvent<List<PhoneItem>?>()
    val receiptsLiveData = LiveEvent<Receipt?>()
    val receiptCachedLiveData = LiveEvent<Boolean>()
    val flightLiveData =
        LiveEvent<FlightInfo>()
    /**
     * Filled only by cacheReceipt and keyed by the receipt's bookId; nothing in this class writes
     * these receipts to repository.
     */
    val receiptsMap =
        HashMap<String, Receipt>()

    override fun attachContext(context: Context) {
        super.attachContext(context)
        this.context = context.applicationContext
    }

    fun setReceiptsChecking(checking: Boolean) {
        receiptsChecking = checking
    }

    val isOnline: Boolean
        get() = repository.isOnline

    val is24Hour: Boolean
        get() = repository.is24HourFormat

    val sosPhone: String
        get() = repository.sosPhone

    val noShowSetting: CountdownState?
        get() = repository.noShow

    val fleetPhone: String
        get() = repository.fleetPhone

    val isCancelPolicyEnabled: Boolean
        get() = repository.isTermsAccepted

    val serverName: String
        get() = repository.serverName

    val cards: List<Card>
        get() = repository.cards

    val hasNoBookings: Boolean
        get() = repository.hasNoBookings()

    val isBeingEdited: Boolean
        get() = repository.isFavorite

    val isPaymentMethodHidden: Boolean
        get() = repository.isPaymentHidden

    val isSignedIn: Boolean
        get() = repository.isLoggedIn

    val languageCode: String
        get() = repository.languageCode

    /**
     * Reads and writes repository.retryCount directly, so the count is not kept in this class.
     */
    var vehiclePromptCount: Int
        get() = repository.retryCount
        set(count) {
            repository.retryCount = count
        }

    fun getPaymentInfo(bookId: String?): Receipt? {
        return repository.getPaymentInfo(bookId)
    }

    fun isReservationDestinationHidden(vehicleType: String?): Boolean {
        return repository.hidesReservationDestination(vehicleType)
    }

    fun isNowDestinationHidden(vehicleType: String?): Boolean {
        return repository.hidesNowDestination(vehicleType)
    }

    val orders: List<Booking>
        get() {
            val books = repository.books
            // The driver's current bookings: an offer (status 1) never accepted is left out.
            return books.filter { it.status != 1 }
        }

    /**
     * The geo array puts longitude before latitude, so lat 10.5 and lon 106.7 are sent as [106.7,
     * 10.5]. On success the phone is saved before the whole response is emitted; on failure null
     * is emitted, so observers must accept null.
     */
    fun fetchSosPhone(lat: Double, lon: Double) {
        val args = JSONObject()
        val geo = arrayListOf(lon, lat)
        args.put("geo", JSONArray(geo))

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.getSosPhoneNumber(args)
                    result
                },
                { response ->
                    repository.saveSosPhone(response.sosPhoneNumber)
                    sosPhoneLiveData.setValue(response)
                },
                onError = { throwable ->
                    sosPhoneLiveData.setValue(null)
                })
    }

    /**
     * Uses the same longitude-first geo order as fetchSosPhone and passes no success or error
     * handler, so nothing in this class reacts to the result.
     */
    fun sendSos(latitude: Double, longitude: Double, bookId: String) {
        val args = JSONObject()
        val geo = arrayListOf(longitude, latitude)
        args.put("geo", JSONArray(geo))
        args.put("bookId", bookId)

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.sos(args)
                    result
                })
    }

    /**
     * A non-null current value is re-emitted with no request. Both failure paths store null, so
     * the next call sends the request again.
     */
    fun fetchContacts() {
        val contactsCache = contactsLiveData.value
        if (contactsCache != null) {
            contactsLiveData.setValue(contactsCache)
        } else {
            launchRequest(CoroutineScope(Dispatchers.Main),
                    {
                        val result = repository.getContacts()
                        result
                    },
                    { response ->
                        if (response.returnCode == 200) {
                            contactsLiveData.setValue(response.response)
                        } else {
                            contactsLiveData.setValue(null)
                        }
                    },
                    onError = { throwable ->
                        contactsLiveData.setValue(null)
                    })
        }
    }

    /**
     * The query holds only bookId, and no handlers are passed, so the outcome is not observed
     * here.
     */
    fun sendSms(bookId: String) {
        val queries = HashMap<String, Any>()
        queries["bookId"] = bookId

        launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.sendSms(queries)
                    result
                })
    }

    fun getNoShowElapsed(bookId: String): Long {
        return repository.getArrivedTime(bookId)
    }

    fun setNoShowElapsed(bookId: String, position: Long) {
        repository.setArrivedTime(bookId, position)
    }

    fun isFareShown(vehicleType: String?): Boolean {
        return repository.isFareShown(vehicleType)
    }

    fun getBook(bookId: String): Booking? {
        return repository.getBook(bookId)
    }

    /**
     * A non-null current value is re-emitted with no request. A failed request emits an empty
     * list, which is non-null, so later calls re-emit that empty list instead of retrying.
     */
    fun fetchMaskedPhones(fleetId: String?) {
        val maskedPhonesCache = maskedPhonesLiveData.value
        if (maskedPhonesCache != null) {
            maskedPhonesLiveData.setValue(maskedPhonesCache)
        } else {
            ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                    {
                        val result =
                            repository.getMaskedPhoneNumber(fleetId!!)
                        result
                    },
                    { phones ->
                        maskedPhonesLiveData.setValue(phones)
                    },
                    onError = { throwable ->
                        maskedPhonesLiveData.setValue(ArrayList<String>())
                    })
        }
    }

    /**
     * Also the recovery path for pickUp, noShow, sendDrop and sendDropExtra after a timeout or an
     * unexpected return code; handleBookInfo decides whether the booking is saved or removed.
     */
    fun fetchBookInfo(bookId: String) {
        val queries = HashMap<String, Any>()
        queries["bookId"] = bookId

        showLoading()
        launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.fetchBookInfo(queries)
                    result
                },
                { response ->
                    hideLoading()
                    handleBookInfo(response, bookId)
                },
                onError = { throwable ->
                    hideLoadingOnError()
                })
    }

    /**
     * sendGeoLocation starts its own request before the arrival request, and the two are not
     * ordered. The geo key is sent only when location is non-null, in longitude-then-latitude
     * order.
     */
    fun arrive(bookId: String, location: Location?) {
        sendGeoLocation(bookId, location)
        val args = JSONObject()
        args.put("bookId", bookId)
        val geo = JSONArray()
        if (location != null) {
            geo.put(location.longitude)
            geo.put(location.latitude)
            args.put("geo", geo)
        }

        showLoading()
        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.arriveBooking(args)
                    result
                },
                { response ->
                    hideLoading()
                    // The no-show countdown duration from the response is stored with the booking
                    // before state 3 is emitted, so observers can read it.
                    repository.setBookState(bookId, true, response.durationCountdownNoshow)
                    bookStateLiveData.setValue(Pair(bookId, 3))
                },
                onError = { throwable ->
                    showError()
                })
    }

    /**
     * location must be non-null here. The stored booking from getBookInfo is read without a null
     * check, and its distance is sent as OTWdistance.
     */
    fun pickUp(bookId: String, location: Location) {
        sendGeoLocation(bookId, location)

        val book = repository.getBookInfo(bookId)
        val value = JSONObject()
        value.put("bookId", bookId)
        val geo = JSONArray()
        geo.put(location.longitude)
        geo.put(location.latitude)
        value.put("geo", geo)
        value.put("OTWdistance", book.distance)

        showLoading()
        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.pickup(value)
                    result
                },
                { response ->
                    if (response.returnCode == 1) {
                        hideLoading()
                        // The status is stored as 4 before it is emitted, and the location is
                        // saved only after the emit.
                        repository.setBookStatus(bookId, 4)
                        bookStateLiveData.setValue(Pair(bookId, 4))
                        repository.saveLocation(location, bookId)
                    } else {
                        fetchBookInfo(bookId)
                    }
                },
                onError = { throwable ->
                    if (throwable is TimeoutException) {
                        fetchBookInfo(bookId)
                    } else {
                        showError()
                    }
                })
    }

    /**
     * A null location emits -1 and stops. An unknown bookId does nothing, with no loading shown
     * and no error emitted. Only the first extra destination is checked: extras [A not dropped, B]
     * take the extra-drop path, while null, empty or [A dropped, ...] take the final drop path.
     */
    fun dropOff(bookId: String, location: Location?) {
        if (location == null) {
            errorLiveData.setValue(-1)
            return
        }
        val book = getBook(bookId)
        if (book != null) {
            val extraDestinations = book.extraDestination
            if (extraDestinations != null && extraDestinations.isNotEmpty() && !extraDestinations[0].isDropped) {
                dropExtraAt(bookId, location)
            } else {
                dropAt(bookId, location, book)
            }
        }
    }

    private fun dropAt(bookId: String, location: Location, book: Booking) {
        showLoading()
        // The geocode query is "latitude,longitude", so 10.5 and 106.7 become "10.5,106.7"; this
        // is the opposite order to the geo arrays sent to the server.
        geocodeJob = CoroutineScope(Dispatchers.Main).launch {
            var bookingResult = locationRepository(context)
                .geocode(location.latitude.toString() + "," + location.longitude)
            if (bookingResult is SearchResult) {
                val dest = bookingResult.searchDetail
                if (dest == null) {
                    errorLiveData.postValue(-1)
                    return@launch
                } else {
                    val extraDestinations = book.extraDestination
                    // This repeats the check made in dropOff against the same book object, so it
                    // normally selects the final drop branch.
                    if (extraDestinations != null && extraDestinations.isNotEmpty() && !extraDestinations[0].isDropped) {
                        sendDropExtra(bookId, dest)
                    } else {
                        // A final drop requires the booking to have a pickup; routing goes from
                        // the pickup to the geocoded destination.
                        val pickup = book.pickup!!
                        bookingResult = locationRepository(context)
                            .route(
                                pickup.latLngString, dest.latLngString, true,
                                repository.languageCode
                            )
                        // Only a DistanceResult stores the destination and sends the drop; any
                        // other route result falls through to handleBookingResult below.
                        if (bookingResult is DistanceResult) {
                            repository.setBookDestination(bookId, dest)
                            sendDrop(
                                bookId,
                                bookingResult.distance, location, pickup, dest
                            )
                            return@launch
                        }
                    }
                }
            }
            // Reached whenever geocoding or routing did not lead to a sent drop;
            // handleBookingResult acts only on a BookingError, so any other result emits nothing
            // here.
            handleBookingResult(bookingResult)
        }
    }

    private fun dropExtraAt(bookId: String, location: Location) {
        showLoading()
        geocodeJob = CoroutineScope(Dispatchers.Main).launch {
            val bookingResult = locationRepository(context)
                .geocode(location.latitude.toString() + "," + location.longitude)
            if (bookingResult is SearchResult) {
                val dest = bookingResult.searchDetail
                if (dest == null) {
                    errorLiveData.postValue(-1)
                    return@launch
                } else {
                    sendDropExtra(bookId, dest)
                }
            }

            // After sendDropExtra this receives the SearchResult, which handleBookingResult
            // ignores; only a BookingError from the geocoder produces a message.
            handleBookingResult(bookingResult)
        }
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // Only geocodeJob is cancelled here; the scopes passed to launchRequest are created
            // per call and not kept. Any Throwable from cancel is swallowed.
            if (geocodeJob != null && geocodeJob!!.isActive) {
                geocodeJob?.cancel()
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Code 1 drops the cached location repository and resets navigation before the internal-error
     * message. Code 2 picks the destination-key message when the error text contains "2001",
     * otherwise the API message with the text in brackets, so error "403" gives the message
     * followed by "(403)". Code 3 appends "(1)". Any other code emits nothing.
     */
    private fun handleBookingResult(result: BookingResult?) {
        if (result is BookingError) {
            val error = result.error
            when (result.code) {
                1 -> {
                    setLocationRepository(null)
                    resetNavigationService()
                    errorLiveData.setValue(context.getString(R.string.error_internal))
                }
                2 -> errorLiveData.setValue(
                    if (error.contains("2001")) (context.getString(R.string.map_error_destination_key)) else (context.getString(
                        R.string.error_api_withoutlong
                    ) + "(" + error + ")")
                )
                3 -> errorLiveData.setValue(
                    context.getString(R.string.error_internal) + "(1)"
                )
                else -> {}
            }
        }
    }

    fun cancelBook(bookId: String, pricingType: Int) {
        val args = JSONObject()
        args.put("bookId", bookId)

        showLoading()
        // The fetch runs here on the calling thread, before ViewUtils.launchRequest starts. The block only
        // hands back the value already obtained. pricingType 1 selects cancelBooking, and any
        // other value selects driverCancel.
        val request = if (pricingType == 1)
            repository.cancelBooking(args) else
            repository.driverCancel(args)
        // Success only hides the loading state; no booking state is stored or emitted here.
        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                { request },
                { response ->
                    hideLoading()
                },
                onError = { throwable ->
                    showError()
                })
    }

    /**
     * The geo key is sent only when location is non-null, in longitude-then-latitude order. Unlike
     * arrive and pickUp, no sendGeoLocation request is made first.
     */
    fun noShow(bookId: String, location: Location?) {
        val args = JSONObject()
        args.put("bookId", bookId)
        val geo = JSONArray()
        if (location != null) {
            geo.put(location.longitude)
            geo.put(location.latitude)
            args.put("geo", geo)
        }

        showLoading()
        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result =
                        repository.noShow(args)
                    result
                },
                { response -> handleNoShowResponse(bookId, response) },
                onError = { throwable ->
                    if (throwable is TimeoutException) {
                        fetchBookInfo(bookId)
                    } else {
                        showError()
                    }
                })
    }

    private fun handleBookInfo(response: BookInfo, bookId: String) {
        val book = response.response
        // Success needs both returnCode 200 and a non-null book. Anything else removes the booking
        // locally and emits -2.
        if (response.returnCode == 200 && book != null) {
            // Statuses 7 to 10 remove the booking and show a status-specific message. Any other
            // status updates the stored booking from book and emits state -1.
            when (book.status) {
                7 -> {
                    repository.removeBook(bookId)

                    errorLiveData.setValue(context.getString(R.string.error_72))
                }
                8 -> {
                    repository.removeBook(bookId)

                    errorLiveData.setValue(context.getString(R.string.error_7c))
                }
                9 -> {
                    repository.removeBook(bookId)

                    errorLiveData.setValue(
                        context.getString(
                            R.string.error_base_partner_cancel_unknown, response.returnCode.toString()
                        )
                    )
                }
                10 -> {
                    repository.removeBook(bookId)

                    val pickUp = book.pickup
                    // Status 10 needs book.pickup; a null pickup throws here.
                    val pickUpString = LocationFormatter.format(pickUp!!)
                    errorLiveData.setValue(
                        context.getString(
                            R.string.error_74,
                            bookId, pickUpString
                        )
                    )
                }
                else -> {
                    repository.saveBook(book)
                    bookStateLiveData.setValue(Pair<String, Int>(bookId, -1))
                }
            }
        } else {
            repository.removeBook(bookId)

            errorLiveData.setValue(-2)
        }
    }

    private fun sendDrop(
        bookId: String, distance: Double, location: Location, pickup: BookingLocation,
        destination: BookingLocation
    ) {
        val book = repository.getBookInfo(bookId)
        // destination is changed in place: geoGps becomes [longitude, latitude] from the device
        // location and distanceTour becomes the stored booking distance.
        destination.geoGps = doubleArrayOf(location.longitude, location.latitude)
        destination.distanceTour = book.distance

        // The body is the Gson JSON of destination plus distanceGG, the routed distance passed in,
        // and bookId, so the stored distance and the routed distance both reach the server.
        val value = JSONObject(Gson().toJson(destination))
        value.put("distanceGG", distance)
        value.put("bookId", bookId)

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.drop(value)
                    result
                },
                { response ->
                    hideLoading()
                    handleDropResponse(bookId, response)
                    // The tracking log is written after every successful response, whatever
                    // returnCode handleDropResponse saw.
                    logDropInfo(
                        pickup.latLngString,
                        destination.latLngString,
                        book.locations,
                        book.distance,
                        bookId
                    )
                },
                onError = { throwable ->
                    if (throwable is TimeoutException) {
                        fetchBookInfo(bookId)
                    } else {
                        showError()
                    }
                })
    }

    /**
     * Returns with no request when bookId is null or no stored booking matches it.
     */
    private fun updateDestination(destination: BookingLocation, bookId: String?) {
        if (bookId == null) return
        val current = getBook(bookId) ?: return
        val args = JSONObject(Gson().toJson(destination))
        args.put("bookId", bookId)
        // fleetId comes from the stored booking, not from the caller.
        args.put("fleetId", current.fleetId)

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.updateBankDestination(args)
                    result
                },
                { response ->
                    hideLoading()
                    // On returnCode 1 the new destination is stored as the destination and set on the
                    // in-memory booking before that booking is passed to saveBook. Any other
                    // code emits null.
                    if (response.returnCode == 1) {
                        repository.setBookDestination(bookId, destination)
                        current.destination = destination
                        repository.saveBook(current)
                        destinationLiveData.setValue(destination)
                    } else {
                        destinationLiveData.setValue(null)
                    }
                },
                onError = { throwable ->
                    hideLoading()
                    destinationLiveData.setValue(null)
                })
    }

    fun saveReceipt(ticket: Receipt) {
        repository.saveReceipt(ticket)
    }

    /**
     * Builds one tracking record from the stored booking and the location history. The outer catch
     * means a failure here never reaches the drop flow, and nothing is logged if the booking is no
     * longer stored.
     */
    private fun logDropInfo(
        pickUpString: String, destinationString: String, locations: List<Location>?,
        distance: Double, bookId: String
    ) {
        try {
            val order = repository.getBook(bookId)
                ?: return

            val gpsBuilder = StringBuilder()
            // Locale.US keeps the digits of the timestamp in ASCII whatever the device locale is.
            val ws = "GPS Tracking : " + SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())

            if (locations != null && locations.isNotEmpty()) {
                // Each location adds one segment; latitude 10.5, longitude 106.7, time 1000,
                // accuracy 5.0, provider gps and altitude 0.0 give "10.5,106.7| Age 1000| Accuracy
                // 5.0| Provider gps| Altitude 0.0; ".
                for (l in locations) {
                    gpsBuilder.append(l.latitude)
                    gpsBuilder.append(",")
                    gpsBuilder.append(l.longitude)
                    gpsBuilder.append("| Age ")
                    gpsBuilder.append(l.time)
                    gpsBuilder.append("| Accuracy ")
                    gpsBuilder.append(l.accuracy)
                    gpsBuilder.append("| Provider ")
                    gpsBuilder.append(l.provider)
                    gpsBuilder.append("| Altitude ")
                    gpsBuilder.append(l.altitude)
                    gpsBuilder.append("; ")
                }
            }

            val jsonObject = JSONObject()
            try {
                jsonObject.put("userId", repository.lastSyncTime)
                jsonObject.put("bookId", order.bookId)
                jsonObject.put("distance", distance)
                jsonObject.put("reversion", 42315)
                // A null pickup throws a NullPointerException, which the inner JSONException catch
                // does not handle, so the outer catch ends the method and nothing is logged.
                jsonObject.put("fromAddress", order.pickup!!.address)
                jsonObject.put("startLocation", pickUpString)
                jsonObject.put("endLocation", destinationString)
                jsonObject.put("ws", ws)
                jsonObject.put("gps", gpsBuilder)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Logger.log("BookViewModel", "TrackingLog", jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleNoShowResponse(bookId: String, response: NoShowResponse) {
        // Code 1 removes the booking and emits state 9. Code 2 emits a fixed value on
        // noShowLiveData. Any other code triggers noShowLiveData and re-reads the status.
        when (response.returnCode) {
            1 -> {
                repository.removeBook(bookId)

                // Only an explicit false changes the shift status to 2; a null onShift leaves it
                // as it is.
                if (response.onShift == false) {
                    repository.setShiftStatus(2)
                }
                bookStateLiveData.setValue(Pair<String, Int>(bookId, 9))

                noShowLiveData.trigger()
            }
            2 -> noShowLiveData.setValue(R.string.drop_off_failed)
            else -> {
                noShowLiveData.trigger()
                fetchBookInfo(bookId)
            }
        }
    }

    /**
     * Success needs returnCode 200, and then response.response must be non-null. The receipt is
     * saved and status 5 is stored before state 5 is emitted, so observers can read both.
     */
    private fun handleDropResponse(bookId: String, response: DropResponse) {
        if (response.returnCode != 200) {
            fetchBookInfo(bookId)
        } else {
            val receipt = response.response!!

            repository.saveReceipt(receipt)
            repository.setBookStatus(bookId, 5)
            bookStateLiveData.setValue(Pair(bookId, 5))
        }
    }

    private fun handleDropExtraResponse(bookId: String, response: DropExtraResponse) {
        val code = response.code
        // Only code 1 counts as success; null or any other code re-reads the booking.
        if (code == null || code != 1) {
            fetchBookInfo(bookId)
        } else {
            val book = getBook(bookId) ?: return
            // Marks the first extra destination as dropped, stores a one-element list holding only
            // that item, and re-emits state 4, the same state pickUp emits.
            val dropItem = book.extraDestination!![0]
            dropItem.isDropped = true
            repository.setBookExtraDestinations(bookId, listOf(dropItem))

            bookStateLiveData.setValue(Pair<String, Int>(bookId, 4))
        }
    }

    /**
     * The array order is latitude, longitude, bookId, the reverse of the geo arrays in other
     * requests. With a null location an empty array is still sent.
     */
    @Throws(JSONException::class)
    private fun sendGeoLocation(bookId: String?, location: Location?) {
        val array = JSONArray()
        if (location != null) {
            array.put(location.latitude)
            array.put(location.longitude)
            array.put(bookId)
        }

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.sendJsonArray(array)
                    result
                })
    }

    /**
     * The cached state is not keyed by these arguments: once non-null, it is re-emitted whatever
     * fleetId, vehicleType or corporateId are passed. No error handler is given, so a failure
     * emits nothing.
     */
    fun fetchEditDestinationState(fleetId: String, vehicleType: String, corporateId: String?) {
        val arguments = RequestToFleet.create(fleetId, vehicleType, corporateId)
        val editDestinationCache = editDestinationLiveData.value
        if (editDestinationCache != null) {
            editDestinationLiveData.setValue(editDestinationCache)
        } else {
            ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                    {
                        val result =
                            repository.getFleetInfo(arguments)
                        result
                    },
                    { state ->
                        editDestinationLiveData.setValue(state)
                    })
        }
    }

    /**
     * A null location does nothing. Loading is shown here and hidden in updateDestination's
     * success and error handlers.
     */
    fun changeDestination(location: BookingLocation?, bookId: String?) {
        if (location == null) return
        showLoading()

        updateDestination(location, bookId)
    }

    private fun sendDropExtra(bookId: String, location: BookingLocation) {
        // The body is the Gson JSON of the geocoded location with bookId added.
        val jsonObject = JSONObject(Gson().toJson(location))
        jsonObject.put("bookId", bookId)

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.dropExtraDestination(jsonObject)
                    result
                },
                { response ->
                    hideLoading()
                    handleDropExtraResponse(bookId, response)
                },
                onError = { throwable ->
                    if (throwable is TimeoutException) {
                        fetchBookInfo(bookId)
                    } else {
                        showError()
                    }
                })
    }

    fun restartShareTimeout(bookId: String) {
        repository.removeRemoteBook(bookId)
    }

    /**
     * JSONObject.put with a null value removes the key, so a null argument, such as the default
     * clientSecret, is left out of the body rather than sent as null.
     */
    fun requestPaymentChange(
        bookId: String?, psgId: String?, errorCode: Int, totalAmount: String?,
        preAuthAmount: String?, clientSecret: String? = null
    ) {
        val arguments = JSONObject()
        arguments.put("bookId", bookId)
        arguments.put("psgId", psgId)
        arguments.put("errorCode", errorCode)
        arguments.put("totalAmount", totalAmount)
        arguments.put("preAuthAmount", preAuthAmount)
        arguments.put("clientSecret", clientSecret)

        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.requestChangePaymentMethod(arguments)
                    result
                })
    }

    val isTablet: Boolean
        get() = repository.isTabletMode

    fun getPrice(bookId: String?): Double {
        return repository.getPrice(bookId)
    }

    /**
     * Returns the stored receipt at once. If none is stored it returns null and starts a fetch
     * whose result arrives on receiptsLiveData; a non-200 code removes the booking and emits null.
     */
    fun getReceipt(bookId: String): Receipt? {
        val receipt = repository.getReceipt(bookId)
        if (receipt == null) {
            val value = JSONObject()
            value.put("bookId", bookId)

            showLoading()
            ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                    {
                        val result = repository.getTicketDetail(value)
                        result
                    },
                    { response ->
                        hideLoading()
                        if (response.returnCode != 200) {
                            repository.removeBook(bookId)
                            receiptsLiveData.setValue(null)
                        } else {
                            val fetched = response.response!!

                            repository.saveReceipt(fetched)
                            receiptsLiveData.setValue(fetched)
                        }
                    },
                    onError = { throwable ->
                        receiptsLiveData.setValue(null)
                        showError()
                    })
        }
        return receipt
    }

    fun complete(body: JSONObject) {
        showLoading()
        // Only an error handler is passed, so a successful completion emits nothing from this
        // class.
        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result = repository.complete(body)
                    result
                },
                onError = { throwable ->
                    showError()
                })
    }

    /**
     * Requires ticket.bookId to be non-null. It stores the receipt, clears receiptsChecking and
     * emits true on receiptCachedLiveData.
     */
    fun cacheReceipt(ticket: Receipt) {
        val bookId = ticket.bookId!!
        receiptsMap[bookId] = ticket
        receiptsChecking = false
        receiptCachedLiveData.value = true
    }

    fun saveServices(bookId: String?, services: ArrayList<ExtraService>) {
        repository.saveServices(bookId, services)
    }

    fun removeBook(bookId: String) {
        repository.removeBook(bookId)
    }

    fun clearBookHistory(bookId: String) {
        repository.clearBookHistory(bookId)
    }

    /**
     * Returns the flag once and clears it, so after setReceiptsChecking(true) the first call
     * returns true and the next returns false; each call also emits false on
     * receiptCachedLiveData.
     */
    fun takeReceiptsChecking(): Boolean {
        receiptCachedLiveData.setValue(false)
        val wasChecking = receiptsChecking
        receiptsChecking = false
        return wasChecking
    }

    fun fetchFlightInfo(ident: String?, departuretime: Long?, faFlightID: String?) {
        showLoading()

        val value = JSONObject()
        // A null ident or departuretime is left out by put, and faFlightID is added only when
        // non-null and non-empty.
        value.put("ident", ident)
        value.put("departuretime", departuretime)
        if (faFlightID != null && !faFlightID.isEmpty()) {
            value.put("faFlightID", faFlightID)
        }
        ViewUtils.launchRequest(CoroutineScope(Dispatchers.Main),
                {
                    val result =
                        repository.getFlightInfo(value)
                    result
                },
                { flight ->
                    hideLoading()
                    flightLiveData.setValue(flight)
                },
                onError = { throwable ->
                    showError()
                })
    }
}

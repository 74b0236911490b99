/*
 * Drives the driver's socket.io session on top of SocketClient: it connects with fixed options,
 * registers the driver after each open or reopen, and routes pushed server events into dbSource,
 * the notification helpers and the bus. A register call stores its payload and listener in
 * pendingUserInfo and responseListener. onOpen, reOpen and checkConnection resend that payload
 * once a socket is up, and a success or failure clears both. A successful register runs
 * handleAuthor, which saves the session, optionally fetches driver info, loads trips, flushes
 * pending acks and only then reports success on the main thread. Two Rx timers, connectWatchdog
 * and bookTimeout, watch for reconnects that take too long and for share-location updates that
 * stop arriving.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qup.driver.data.source.QUpService
import com.qup.driver.ui.main.MainActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.socket.client.IO
import io.socket.emitter.Emitter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ViewUtils.launchRequest
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException

/**
 * The OkHttpClient is used only by init and is not kept. Every other dependency is held, and the
 * registration state below lives in this one injected instance.
 */
@Singleton
open class SocketClientImpl @Inject constructor(
    val context: Context,
    private val notification: NotificationHelper,
    private val dbSource: DbSource,
    private val bus: Bus,
    private val gson: Gson,
    httpClient: OkHttpClient
) : SocketClient() {

    private val tag = SocketClientImpl::class.java.simpleName

    /**
     * The caller waiting on the current register. It is set by register and set to null on
     * success, on failure and in onError, so it is answered at most once by those paths.
     */
    private var responseListener: ApiResponse.Listener? = null
    /**
     * Timer started by onDisconnected. reOpen disposes it so a finished reconnect does not open
     * the main screen.
     */
    private var connectWatchdog: Disposable? = null
    /**
     * The share-location timer for one booking. scheduleBookTimeout overwrites it without
     * disposing it, so callers run cancelBookTimeout first.
     */
    private var bookTimeout: Disposable? = null

    /**
     * Login payload kept while no answer has arrived. This covers the case where register ran
     * while disconnected, so the next onOpen or reOpen can send it.
     */
    private var pendingUserInfo: JSONObject? = null
    /**
     * Counts re-init attempts since the last successful register; it sets checkConnection's
     * growing delay and is reset to 0 on success.
     */
    private var reInitCount: Int = 0

    init {
        // These are the socket.io defaults for every later connection, so they must be in place
        // before connect builds its manager.
        IO.setDefaultOkHttpCallFactory(httpClient)
        IO.setDefaultOkHttpWebSocketFactory(httpClient)
        try {
            // Replaces the default factory for all HttpsURLConnection use in the process; if
            // construction throws SSLException, the stack trace is printed and the previous
            // default stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(TlsSocketFactory())
        } catch (e: SSLException) {
            e.printStackTrace()
        }
    }

    /**
     * Event handlers are bound before the register request is sent, so pushes that follow a
     * successful register have listeners waiting.
     */
    override fun onOpen(vararg objects: Any?) {
        Logger.debug(tag, "onOpen")
        registerEventHandlers()

        // The payload is taken and cleared here, and register stores it again straight away. It
        // therefore stays pending only until an answer arrives.
        val userInfo = pendingUserInfo
        pendingUserInfo = null
        if (userInfo != null) {
            // register suspends while awaiting the server, so it runs on an IO coroutine instead
            // of the socket callback thread.
            CoroutineScope(Dispatchers.IO).launch {
                register(userInfo, responseListener)
            }
        }
    }

    /**
     * Prefers a fresh payload built from the stored user, marked with verifyCode "1". It falls
     * back to the pending payload and sends nothing when both are missing.
     */
    override fun reOpen(vararg objects: Any?) {
        Logger.debug(tag, "reOpen")

        if (connectWatchdog != null && !connectWatchdog!!.isDisposed) {
            connectWatchdog!!.dispose()
        }
        connectWatchdog = null

        val pending = pendingUserInfo
        pendingUserInfo = null

        // Login type 1 selects the username form, both for the stored user's payload here and for
        // the register event name.
        val isUsernameLogin = dbSource.getLoginType() == 1
        val user = dbSource.getUser()
        val userLogin = if (user == null) null else user.getUserLogin(isUsernameLogin, context)
        val userInfo: JSONObject = if (userLogin != null) {
            userLogin.put("verifyCode", "1")
            userLogin
        } else {
            // Returns from reOpen itself, so nothing is launched and the pending payload stays
            // cleared.
            pending ?: return
        }

        CoroutineScope(Dispatchers.IO).launch {
            register(userInfo, responseListener)
        }
    }

    // Opens the main screen when the socket is still connecting after the configured delay.
    override fun onDisconnected() {
        // Seconds to wait, with -1 turning the watchdog off. For example, with 30 the timer fires
        // after 30 s and opens MainActivity only if the state is still CONNECTING and the user is
        // still logged in.
        val secs = dbSource.getReconnectTimeout()
        if (-1 != secs) {
            connectWatchdog?.dispose()
            // Any earlier timer is disposed first, so repeated disconnects leave one watchdog. The
            // empty error handler keeps timer errors from reaching RxJava's global error handler.
            connectWatchdog = Observable.timer(secs.toLong(), TimeUnit.SECONDS)
                .subscribe({
                    if (getState() == SocketClient.ConnectionState.CONNECTING && dbSource.isLoggedIn()) {
                        Intent(context, MainActivity::class.java).also {
                            // NEW_TASK is required because the context here need not be an
                            // Activity, and starting an activity from such a context needs it.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(it)
                        }
                    }
                }, { })
        }
    }

    /**
     * Shows connection state 0 and tells bus listeners a reconnect is under way.
     */
    override fun onReconnecting(numAttempt: Int) {
        notification.showConnectionState(0)
        bus.post(ConnectionEvent("reconnecting"))
    }

    override fun onError(throwable: Exception?, attempts: Int) {
        // A waiting register is answered with a fresh ApiResponse, so handleError picks its branch
        // from that object's default return code. The first error, with attempts 0, is not
        // answered.
        if (attempts > 0 && responseListener != null) {
            CoroutineScope(Dispatchers.Main).launch {
                handleError(responseListener, ApiResponse())
                responseListener = null
            }
        }

        // Posted for every error, whether or not a listener was answered.
        bus.post(ConnectionEvent("error"))
    }

    override fun onAction(action: String, reason: String, description: Any?) {
        var desc: String? = null
        // A Throwable becomes its full stack trace text and a String is used as is. Any other
        // value leaves desc null, and org.json's put with null drops the "stacktrace" key.
        if (description is Throwable) {
            desc = Log.getStackTraceString(description)
        } else if (description is String) {
            desc = description
        }

        val mapEventError = JSONObject()
        mapEventError.put("error", reason)
        mapEventError.put("stacktrace", desc)

        logWithSocketInfo(action, mapEventError)
    }

    override fun onEvent(
        type: SocketClient.EventType,
        action: String,
        body: Any?)
    {
        // Events "f4" and "f1" are never logged, whatever their type.
        val ignoreEvent = arrayOf("f4", "f1")
        if (ignoreEvent.contains(action)) {
            return
        }

        // SENT and TIMEOUT carry the outgoing body, and other types carry the server's reply, so
        // the key names which one was logged.
        val field = when (type) {
            SocketClient.EventType.SENT, SocketClient.EventType.TIMEOUT -> "body"
            else -> "response"
        }

        val mapEvent = JSONObject()

        if (body is JSONObject) {
            // The request id is copied to the top level of the log entry as well as staying inside
            // the sanitized body.
            if (body.has("x-request-id"))
                mapEvent.put("x-request-id", body.get("x-request-id"))
            // The body is copied through toString before sanitize removes keys, so the object the
            // caller or socket still holds keeps its fields.
            mapEvent.put(field, sanitize(JSONObject(body.toString())))
        } else {
            // A non-object body, such as a plain value or array, is wrapped as one element of a
            // new JSONArray.
            mapEvent.put(field, JSONArray().put(body))
        }
        mapEvent.put("type", type.toString())

        logWithSocketInfo(action, mapEvent)
    }

    private fun logWithSocketInfo(eventName: String, params: JSONObject) {
        // Copying params keeps the added fields out of the caller's object.
        val payload = JSONObject(params.toString())
        payload.put("status", isConnected())
        payload.put("socketId", getSocketId())

        try {
            // User lookups may throw, for example before any user is saved. That is swallowed, so
            // the entry is still logged with status and socketId only.
            val userIds = dbSource.getUserIds()
            payload.put("fleetId", userIds["fleetId"])
            payload.put("userId", userIds["userId"])
            payload.put("phone", dbSource.getPhone())
        } catch (ignored: Throwable) { }

        Logger.log(tag, eventName, payload)
    }

    // Removes sensitive fields before the payload is logged.
    private fun sanitize(params: JSONObject): JSONObject {
        val maskKeys = arrayOf("verificationDocument", "dataObjEncode", "cardNumber", "cvv", "expiredDate", "password")

        for (maskKey in maskKeys) {
            if (params.has(maskKey))
                // org.json's put with a null value removes the key, so masked fields are absent
                // from the log rather than present as null.
                params.put(maskKey, null)
        }

        return params
    }

    override fun <S> sendRequest(
        action: String, any: Any, mode: SocketClient.RequestMode, clazz: Type, withoutDecode: Boolean
    ): Deferred<S> {
        // While the base client is still connecting, the UI is told a reconnect is in progress
        // before the request goes through the base sendRequest unchanged.
        if (getState() == SocketClient.ConnectionState.CONNECTING) {
            bus.post(ConnectionEvent("reconnecting"))
        }
        return super.sendRequest(action, any, mode, clazz, withoutDecode)
    }

    /**
     * When the base client gives up retrying, a delayed reconnect and re-register is scheduled.
     */
    override fun onRetryExhausted() { checkConnection() }

    @Throws(URISyntaxException::class)
    override fun connect(url: String, gson: Gson, options: IO.Options) {
        // Each connection uses these fixed options in place of the passed ones: no shared manager,
        // a query naming the platform, and a negative timeout, which socket.io's Manager treats as
        // no connect timer.
        val opts = IO.Options()
        opts.multiplex = false
        opts.forceNew = false
        opts.timeout = -1L
        opts.query = "platform=android-driver"

        super.connect(url, gson, opts)
    }

    private fun checkConnection() {
        // Nothing is scheduled while a connect is in progress or when no user is logged in.
        if (getState() == SocketClient.ConnectionState.CONNECTING) return

        if (!dbSource.isLoggedIn()) return

        // The counter grows before the delay is computed: the first call waits 5 s, the second 10
        // s and the third 15 s, until a successful register resets it.
        reInitCount++
        CoroutineScope(Dispatchers.IO).launch {
            delay(reInitCount.toLong() * 5000)
            val isUsernameLogin = dbSource.getLoginType() == 1
            // With no stored user the delay still passes and nothing else happens, and the raised
            // count stays.
            val userInfo = dbSource.getUser()?.getUserLogin(isUsernameLogin, context) ?: return@launch

            val params = JSONObject().put("TimesInit", reInitCount)
            logWithSocketInfo("SocketReInit", params)
            connect(dbSource.getServer(), gson, IO.Options())

            userInfo.put("verifyCode", "1")
            // If the new socket is not connected yet, register only stores the payload and
            // listener, and onOpen sends them once it opens.
            register(userInfo, responseListener)
        }
    }

    /**
     * Listener and payload are stored before the connection check, so a call made while
     * disconnected is answered later through onOpen or reOpen rather than here.
     */
    internal suspend fun register(userInfo: JSONObject, listener: ApiResponse.Listener?) {
        responseListener = listener
        pendingUserInfo = userInfo

        if (!isConnected()) {
            return
        }

        val event = if (dbSource.getLoginType() == 1) "registerUsername" else "register"

        try {
            // Sent through requestBeforeAuth, because the socket is not yet marked ready at this
            // point.
            val response: ApiResponse = requestBeforeAuth<ApiResponse>(
                event, userInfo, ApiResponse::class.java
            ).await()
            pendingUserInfo = null
            responseListener = null
            reInitCount = 0
            // handleAuthor runs inside this try, so an exception there, such as a failed !! on the
            // response, ends in the catch below.
            handleAuthor(userInfo, response, listener)
        } catch (ex: Throwable) {
            // Any failure, such as a timeout or bad decode, marks the register as failed and
            // answers the caller through handleError, once: the caller is cleared as on an answer.
            responseListener = null
            // Re-enables retry in the base client after a failed register.
            setRetryEnabled(true)
            handleError(listener, ApiResponse())
        }
    }

    private suspend fun handleAuthor(
        userInfo: JSONObject,
        response: ApiResponse,
        listener: ApiResponse.Listener?)
    {
        // Any return code other than 1 is handed to handleError with the server's response, so its
        // message and code reach the caller or the bus.
        if (response.getReturnCode() != 1) {
            handleError(listener, response)
            return
        }
        setReady(true)
        // Info must be present when the code is 1. The fields below are copied from the payload
        // that was sent, so later saves carry the credentials and device details used to log in.
        val info = response.getInfo()!!
        if (userInfo.has("password"))
            info.setPassword(userInfo.getString("password"))
        if (userInfo.has("username"))
            info.setUserName(userInfo.getString("username"))
        if (userInfo.has("deviceToken"))
            info.setDeviceToken(userInfo.getString("deviceToken"))
        if (userInfo.has("ime"))
            info.setImei(userInfo.getString("ime"))

        val rvsSetting = response.getRvsSetting()
        // The saved revision setting is read before the clears below, and the comparison uses that
        // earlier value.
        val savedRvs = dbSource.getRvsSetting()
        val currentRev = response.getCurrentRev()
        val isDriver = response.isDriver()
        val operation = response.getOperation()
        // Session and cached data are reset on every successful register, before the new operation
        // and server info are written.
        dbSource.clearSessionData()
        dbSource.clearCachedData()
        if (operation != null) {
            dbSource.saveOperation(operation, true)
        }

        dbSource.saveServerInfo(response.getImagesUrl()!!, isDriver, response.getTokenMapProvider(), response.getMapUrl())

        // Driver info is fetched when no revision setting is saved or it has changed. If the fetch
        // or applyAuthInfo throws, the error is ignored and the new setting is not saved, so the
        // next login fetches again.
        if (savedRvs == null || savedRvs.isChanged(rvsSetting)) {
            try {
                val params = JSONObject()
                params.put("userId", info.getUserId())
                params.put("fleetId", info.getFleetId())

                val resp: DriverInfoResponse = request<DriverInfoResponse>(
                    "getDriverInfo", params, DriverInfoResponse::class.java
                ).await()
                applyAuthInfo(resp, info, rvsSetting)
            } catch (ignored: Throwable) {
            }
        }

        val locationMode = info.getLocationMode()
        // The mode is written when it differs from the stored one or when the response has none,
        // in which case null is stored.
        if (locationMode == null || dbSource.getLocationMode() != locationMode) {
            dbSource.setLocationMode(info.getLocationMode())
        }

        // Loads the first page of trips before flushPendingAcks and the success callback.
        getMyTrips()

        // Runs only after the trip list is saved.
        flushPendingAcks()
        // The service start, notification and bus updates, and the success callback run on the
        // main thread. A failed foreground-service start is swallowed, so the caller still gets
        // onSuccess.
        withContext(Dispatchers.Main) {
            try {
                val intent = Intent(context, QUpService::class.java)
                ContextCompat.startForegroundService(context, intent)
            } catch (ignored: Throwable) {
            }

            notification.clearConnectionState()
            bus.post(ConnectionEvent("reconnect"))

            // A missing currentRev throws here after the service and bus steps have already run.
            listener?.onSuccess(currentRev!!)
        }

        // Subscribes to the fleet's inbox topic, named by fleetId plus "_inbox_d". Completion and
        // failure are both ignored.
        FirebaseMessaging.getInstance().subscribeToTopic(info.getFleetId() + "_inbox_d")
            .addOnCompleteListener { }
            .addOnFailureListener { }
    }

    /**
     * Overwrites the driver's identity fields with those gathered in handleAuthor, then persists
     * every section of the response. info and rvsSetting are required; a null throws into
     * handleAuthor's ignored catch.
     */
    private fun applyAuthInfo(response: DriverInfoResponse, info: ResponseInfo?, rvsSetting: RevisionSetting?) {
        val userInfo = response.getUserInfo()!!
        userInfo.apply {
            setUserId(info!!.getUserId())
            setDeviceToken(info.getDeviceToken())
            setPassword(info.getPassword())
            setFleetId(info.getFleetId())
            setPhoneFormat(info.getPhoneFormat())
            setUserName(info.getUserName())
            setImei(info.getImei())
        }

        response.getOperation()?.let {
            dbSource.saveOperation(it, false)
        }

        response.getVehicleTypes()?.let {
            // An empty vehicle type list is not saved, so the stored list stays.
            if (it.isNotEmpty()) dbSource.saveVehicleTypes(it)
        }

        dbSource.saveCurrencies(response.getCurrenciesCompleted())
        dbSource.saveFleetInfo(response.getFleetInfo())
        dbSource.saveUser(userInfo)

        dbSource.saveRvsSetting(rvsSetting!!)

        val referral = response.getReferral()
        val referralInfo = response.getReferralInfo()
        val smsMarketing = response.getSmsMarketing()

        val bankingInfo = response.getBankingInfo()
        val driverCashWallet = response.getDriverCashWallet()

        // Optional sections are written only when present; a missing one is simply not written.
        if (bankingInfo != null) dbSource.saveBankingInfo(bankingInfo)
        if (driverCashWallet != null) dbSource.saveCashWallet(driverCashWallet)
        if (referral != null) dbSource.saveReferral(referral)
        if (referralInfo != null) dbSource.saveReferralInfo(referralInfo)
        if (smsMarketing != null) dbSource.saveSmsMarketing(smsMarketing)

        val notifications = dbSource.getPendingNotifications()
        if (notifications.isNullOrEmpty().not())
            // Stored notifications are shown once login data is saved, and only when at least one
            // exists.
            NotificationHelperStore.showPendingNotifications(context, dbSource.getPendingNotifications()!!)

        dbSource.applySettings(dbSource.loadSettings())
    }

    private suspend fun handleError(
        listener: ApiResponse.Listener?,
        response: ApiResponse
    ) {
        // With a waiting caller, return code 0 counts as success while the user is logged in, and
        // the caller gets the fixed revision string. Any other code reports failure.
        if (listener != null) {
            withContext(Dispatchers.Main) {
                if (response.getReturnCode() == 0 && dbSource.isLoggedIn())
                    listener.onSuccess("4.6.4312")
                else
                    listener.onFailure(response)
            }
            return
        }

        // Without a caller the bus is told instead: -1 and 0 show that connection state, 10 logs
        // out and posts the server message, which must be present. Any other code, for example 3,
        // posts "reconnect" with that code, and 3 also logs out and disconnects.
        when (response.getReturnCode()) {
            -1 -> {
                notification.showConnectionState(-1)
                bus.post(ConnectionEvent("error", -1))
            }
            0 -> {
                notification.showConnectionState(0)
                bus.post(ConnectionEvent("error", 0))
            }
            10 -> {
                dbSource.logout(context)
                disconnect()

                bus.post(ConnectionEvent("serverMsg", message = response.getMsg()!!))
            }
            else -> {
                bus.post(ConnectionEvent("reconnect", response.getReturnCode()))

                if (3 == response.getReturnCode()) {
                    dbSource.logout(context)
                    disconnect()
                }
            }
        }
    }

    private suspend fun getMyTrips() {
        try {
            // Requests the first 20 trips; a failure is only printed, and login continues with no
            // trips saved.
            val params = RequestParams.paging(20, 0)

            // The anonymous TypeToken keeps the element type, so Gson decodes a List of Booking
            // rather than raw maps.
            val listType: Type = object : TypeToken<List<Booking>>() {
            }.type
            val bookings: List<Booking> = request<List<Booking>>(
                "getMyTrips", params, listType
            ).await()
            dbSource.saveBooks(bookings)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Confirms receipt of a server event.
    private fun ack(id: String) {
        // Sent on its own IO coroutine, so the event handler does not wait for the ack's reply.
        launchRequest(CoroutineScope(Dispatchers.IO), { request<Any>("ack", id, Any::class.java, false) })
    }

    /**
     * Each event is bound with a decode type, and each listener casts args[0] to that same type.
     * Where an id is acked, the ack is sent before the handler's own work.
     */
    private fun registerEventHandlers() {
        on("rqJob", Emitter.Listener { args ->
            NotificationHelperStore.onIncomingBooking(args[0] as Booking, dbSource, notification)
        }, Booking::class.java)

        on("rqJobPre", Emitter.Listener { args ->
            NotificationHelperStore.onIncomingBooking(args[0] as Booking, dbSource, notification)
        }, Booking::class.java)

        on("assignedJob", Emitter.Listener { args ->
            val response = args[0] as AssignedJobResponse
            ack(response.getId())
            val booking = response.getInfo()
            if (booking != null) {
                // The booking is marked as assigned, with update status 2, before it is posted and
                // treated as an incoming booking.
                booking.isAssignedJob = true
                booking.updateStatus = 2
                bus.post(AssignedJobEvent(booking))
                NotificationHelperStore.onIncomingBooking(booking, dbSource, notification)
            }
        }, AssignedJobResponse::class.java)

        on("cancel", Emitter.Listener { args ->
            val response = args[0] as BookCancelResponse
            ack(response.getId())
            NotificationHelperStore.onBookCancel(response, dbSource, notification, context)
        }, BookCancelResponse::class.java)

        on("cancelResult", Emitter.Listener { args ->
            cancelTimeout("cancel")
            handleCancelResult(args[0] as BookCancelResultResponse)
        }, BookCancelResultResponse::class.java)

        on("driver_cancel_result", Emitter.Listener { args ->
            cancelTimeout("driver_cancel")
            handleCancelResult(args[0] as BookCancelResultResponse)
        }, BookCancelResultResponse::class.java)

        on("getTokenMapProvider", Emitter.Listener { args ->
            val resp = args[0] as TokenMapResponse
            if (resp.getReturnCode() == 1) {
                // The token is stored only when the return code is 1.
                dbSource.saveTokenMapProvider(resp.getTokenMapProvider()!!)
            }
        }, TokenMapResponse::class.java)

        // Both "unavailable" and "endShift" put the driver off shift locally.
        on("unavailable", Emitter.Listener { goOffShift() }, Any::class.java)

        on("duplicatedAccount", Emitter.Listener {
            // Logout and disconnect happen before the bus event, so subscribers already see the
            // logged-out state.
            dbSource.logout(context)
            disconnect()

            bus.post(ConnectionEvent("duplicatedAccount"))
        }, Any::class.java)

        on("doAnything", Emitter.Listener { args ->
            val data = args[0] as DoAnyThingResponse
            // Only the "kickOut" action is handled; any other action is ignored.
            if ("kickOut" == data.getAction()) {
                dbSource.logout(context)

                disconnect()

                bus.post(ConnectionEvent("doAnything", data = data))
            }
        }, DoAnyThingResponse::class.java)

        on("continue", Emitter.Listener { args ->
            val response = args[0] as BookContinueResponse
            ack(response.getId())
            NotificationHelperStore.onBookContinue(response, dbSource, notification, context)
        }, BookContinueResponse::class.java)

        on("accepted", Emitter.Listener { args ->
            val response = args[0] as AcceptedResponse
            ack(response.getId())
            NotificationHelperStore.onAccepted(response, dbSource, notification, context)
        }, AcceptedResponse::class.java)

        on("rating", Emitter.Listener { args ->
            val response = args[0] as RatingResponse
            val like = response.getLike()
            if (like != null) {
                dbSource.saveLike(like)
            }

            val stars = response.getStars()
            if (stars != null) {
                dbSource.saveStars(stars)
            }
        }, RatingResponse::class.java)

        on("incident", Emitter.Listener { args ->
            val response = args[0] as BookIncidentResponse
            ack(response.getId())
            NotificationHelperStore.onIncident(response, dbSource, notification, context)
        }, BookIncidentResponse::class.java)

        on("editBooking", Emitter.Listener { args ->
            val response = args[0] as BookUpdateResponse
            ack(response.getId())
            NotificationHelperStore.onBookUpdate(response, dbSource, notification, context)
        }, BookUpdateResponse::class.java)

        on("complete", Emitter.Listener { args ->
            val response = args[0] as CCPaymentResponse
            ack(response.getId())
            NotificationHelperStore.onComplete(response, dbSource, notification, context)
        }, CCPaymentResponse::class.java)

        on("completeResult", Emitter.Listener { args ->
            cancelTimeout("complete")
            bus.post(args[0] as PaymentResponse)
        }, PaymentResponse::class.java)

        on("updateDestinationPsg", Emitter.Listener { args ->
            val response = args[0] as BookUpDestinationResponse
            ack(response.getId())
            // The destination update from this event passes 1, while "updateDestinationMD" passes
            // 3 to the same helper.
            NotificationHelperStore.onDestinationUpdate(1, response, dbSource, notification, context)
        }, BookUpDestinationResponse::class.java)

        on("updateExtraDestinationPsg", Emitter.Listener { args ->
            val response = args[0] as BookUpDestinationResponse
            ack(response.getId())
            NotificationHelperStore.onExtraDestinationUpdate(1, response, dbSource, notification, context)
        }, BookUpDestinationResponse::class.java)

        on("updateDestinationMD", Emitter.Listener { args ->
            val response = args[0] as BookUpDestinationResponse
            ack(response.getId())
            NotificationHelperStore.onDestinationUpdate(3, response, dbSource, notification, context)
        }, BookUpDestinationResponse::class.java)

        on("new_payment_method", Emitter.Listener { args ->
            val response = args[0] as OtherPaymentResponse
            bus.post(response)
        }, OtherPaymentResponse::class.java)

        on("endShift", Emitter.Listener { goOffShift() }, Any::class.java)

        on("changeConfigDrv", Emitter.Listener { args ->
            val response = args[0] as ChangeConfigResponse
            handleConfigChangeMessage(response)
        }, ChangeConfigResponse::class.java)

        on("changeSettingVT", Emitter.Listener { args ->
            val vehicleTypeList = args[0] as List<VehicleType>
            dbSource.saveVehicleTypes(vehicleTypeList)
        }, object : TypeToken<List<VehicleType>>() {
        }.type)

        on("changeSettingPayment", Emitter.Listener { args ->
            val response = args[0] as FleetInfo
            // Only the payment clearance houses from the fleet info are saved.
            dbSource.saveCards(response.getPaymentClearanceHouses())
        }, FleetInfo::class.java)

        on("newInbox", Emitter.Listener { args ->
            val response = args[0] as Notification
            ack(response.getId())
            NotificationHelperStore.onNewInbox(response, dbSource, notification, context)
        }, Notification::class.java)

        on("topupSuccessful", Emitter.Listener { args ->
            val response = args[0] as TopUpMolpayResponse
            ack(response.getId())
            NotificationHelperStore.onTopUp(response, notification, context)
        }, TopUpMolpayResponse::class.java)

        // Clears the timeout named "sos" and does nothing else.
        on("sos", Emitter.Listener { cancelTimeout("sos") }, Any::class.java)

        on("chat", Emitter.Listener { args ->
            val chatResponse = args[0] as MessageReceive
            ack(chatResponse.getId())
            NotificationHelperStore.onChatMessage(chatResponse, dbSource, notification, context)
        }, MessageReceive::class.java)

        on("forceUpdate", Emitter.Listener { args ->
            val response = args[0] as ForceUpdate
            handleForceUpdateMessage(response)
        }, ForceUpdate::class.java)

        // "f4" and "updateShareLocation" share one handler; "f4" is also excluded from event
        // logging.
        on("f4", Emitter.Listener { args ->
            val response = args[0] as ShareLocationResponse
            handleShareLocationUpdate(response)
        }, ShareLocationResponse::class.java)

        on("updateShareLocation", Emitter.Listener { args ->
            val response = args[0] as ShareLocationResponse
            handleShareLocationUpdate(response)
        }, ShareLocationResponse::class.java)

        on("editNoteBooking", Emitter.Listener { args ->
            NotificationHelperStore.onEditNote(args[0] as EditNoteResponse, dbSource, notification, context)
        }, EditNoteResponse::class.java)

        on("flightNotification", Emitter.Listener { args ->
            val response = args[0] as FlightInfoResponse
            ack(response.getId())
            NotificationHelperStore.onFlightInfo(response, dbSource, notification, context)
        }, FlightInfoResponse::class.java)

        on("kickOutQueue", Emitter.Listener { args ->
            val kickoutQueue = args[0] as KickoutQueue
            ack(kickoutQueue.getId())
            NotificationHelperStore.onKickOutQueue(kickoutQueue, notification, dbSource)
        }, KickoutQueue::class.java)

        on("enter_queue", Emitter.Listener { args ->
            val enterQueue = args[0] as EnterQueue
            ack(enterQueue.getId())
            NotificationHelperStore.onEnterQueue(enterQueue, notification)
        }, EnterQueue::class.java)

        on("force_enter_queue", Emitter.Listener { args ->
            val data = args[0] as JoinQueueResponse
            ack(data.getId())
            NotificationHelperStore.onForceEnterQueue(data, notification, dbSource)
        }, JoinQueueResponse::class.java)

        on("newJob", Emitter.Listener { args -> NotificationHelperStore.onNewJob(args[0] as Booking, notification) }, Booking::class.java)
    }

    private fun handleCancelResult(result: BookCancelResultResponse) {
        val onShift = result.getOnShift()
        // A null onShift leaves the shift as it is; only an explicit false goes off shift.
        if (onShift != null && !onShift) {
            goOffShift()
        }

        // Code 4 removes the booking, 1 updates its status, and 2 removes it and clears its
        // notification. Every code, listed or not, is posted as an AppEvent.
        when (result.getReturnCode()) {
            4 -> dbSource.removeBook(result.getBookId())
            1 -> dbSource.updateBookStatus(result.getBookId(), 0, 1)
            2 -> {
                dbSource.removeBook(result.getBookId())

                NotificationHelperStore.cancelBookNotification(context, result.getBookId())
            }
        }

        bus.post(AppEvent(result.getReturnCode()))
    }

    // Restarts the share-location timeout for the given booking.
    fun setRequestId(bookId: String) {
        // The running timer is cancelled before a new one starts, as scheduleBookTimeout requires.
        cancelBookTimeout()
        scheduleBookTimeout(bookId)
    }

    private fun handleShareLocationUpdate(result: ShareLocationResponse) {
        val psgInfo = result.getPsgInfo()
        // An update without passenger info is ignored entirely and leaves the running timer alone.
        if (psgInfo != null) {
            cancelBookTimeout()
            dbSource.updateShareLocation(result.getBookId(), false, psgInfo.getShareLocation(), psgInfo.getGeo())

            // A new 30 s window opens only while the passenger is still sharing location.
            if (psgInfo.getShareLocation())
                scheduleBookTimeout(result.getBookId())

            bus.post(result)
        }
    }

    private fun cancelBookTimeout() {
        // Disposal errors are only printed, and the field is cleared either way.
        bookTimeout?.let { if (!it.isDisposed) try { it.dispose() } catch (ex: Throwable) { ex.printStackTrace() } }
        bookTimeout = null
    }

    private fun scheduleBookTimeout(bookId: String) {
        // If no update arrives within 30 s, the booking is marked as timed out and a synthetic
        // response with the timeout flag is posted for listeners.
        bookTimeout = Observable.timer(30000L, TimeUnit.MILLISECONDS)
            .subscribe({
                dbSource.setShareLocationTimeout(bookId, true)
                bus.post(ShareLocationResponse().also { it.setBookId(bookId); it.setTimeout(true) })
            }, { })
    }

    private fun handleForceUpdateMessage(result: ForceUpdate) {
        try {
            // Compares the server's minimum supported revision with the app's fixed revision
            // string. When isNewer is true, it posts "reconnect" with code 7, the package id and
            // the release notes; a missing minimum throws and is only printed.
            if (VersionUtils.isNewer(result.getMinRevSupport()!!, "4.6.4312")) {
                bus.post(ConnectionEvent(
                    "reconnect",
                    7,
                    result.getPackageId(),
                    extra = result.getWhatIsNew()
                ))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun handleConfigChangeMessage(result: ChangeConfigResponse) {
        val carHailing = result.getCarHailing()
        val licensePlate = result.getLicensePlate()
        val standInQueue = result.getStandInQueue()
        val hardwareMeter = result.getHardwareMeter()
        val format24Hour = result.getFormat24Hour()
        val multipleOptions = result.getMultipleOptions()
        val googleAddress = result.getGoogleAddress()
        val arriveInfo = result.getArrive()
        val arrive = arriveInfo?.getValue()
        val isArriveInMeter = arriveInfo?.isLimited()
        val shouldShowEnterCard = result.getShowEnterCard()

        // Only an explicit false turns off standing in queue; null leaves the stored flag
        // untouched.
        if (standInQueue == false)
            dbSource.setStandInQueue(false)

        // All values are passed on, nulls included.
        dbSource.saveDriverConfig(
            carHailing,
            licensePlate,
            standInQueue,
            hardwareMeter,
            multipleOptions,
            arrive, isArriveInMeter,
            googleAddress,
            format24Hour,
            shouldShowEnterCard
        )
        bus.post(ConfigChangedEvent())
    }

    private fun goOffShift() {
        val operation = Operation()
        // Status 2 is written to the store and also posted as an Operation, so listeners see the
        // same off-shift status.
        operation.setStatus(2)
        dbSource.setShiftStatus(2)

        bus.post(operation)
    }

    fun requestChat(action: String, queries: JSONObject, clazz: Class<Message>): Deferred<Message> {
        // Chat needs a completed register, since isReady is set in handleAuthor. Otherwise the
        // caller gets an already failed Deferred, and await throws SocketTimeoutException instead
        // of waiting.
        return if (isReady()) {
            requestAuthorized<Message>(action, queries, clazz)
        } else {
            CompletableDeferred<Message>().also {
                it.completeExceptionally(SocketTimeoutException("chat is un authenticated"))
            }
        }
    }
}

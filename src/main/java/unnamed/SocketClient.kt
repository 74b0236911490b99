/*
 * Wraps one Socket.IO connection, tracking its state from lifecycle events and turning request and
 * reply exchanges into Deferred results. connect() builds the socket and routes its lifecycle
 * events through handleSocketEvent, which updates timestamps and error counts and calls the
 * abstract hooks, and through emitGuarded. sendRequest creates a CompletableDeferred and wires
 * either a one-shot reply listener or an ack, depending on mode. dispatchRequest then emits,
 * schedules a RetryTask that re-dispatches after 5 s, or fails the request. Timers are kept per
 * action name, so concurrent requests with the same action share one timeout slot.
 */
package unnamed

import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.reflect.Type
import java.net.URISyntaxException
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class SocketClient {
    private lateinit var gson: Gson
    private var socket: Socket? = null
    /**
     * Time of the last accepted connect; 0 means none since the last connect() call, which is what
     * selects onOpen over reOpen.
     */
    private var lastConnectTime = 0L
    private var lastDisconnectTime = 0L
    private var lastErrorTime = 0L
    /**
     * Errors counted since the last accepted connect; once above 100, emitGuarded stops calling
     * onAction.
     */
    private var errorCount = 0
    private var reconnectAttempts = 0
    private var retryEnabled = false
    /**
     * Cleared on every disconnect; while false, only WOA requests are emitted in the CONNECTED
     * state.
     */
    private var ready = false
    /**
     * Each request starts with 6 delayed re-dispatches of 5 s each, so a request that never gets
     * through is given up after about 30 s.
     */
    private val maxRetries = 6
    /**
     * The key type is nullable so that cancelTimeout(null) can look it up; startTimeout only
     * stores non-null action names.
     */
    private val timers = HashMap<String?, Disposable>()
    /**
     * Action-to-message entries that flushPendingAcks emits and removes; a request's timeout also
     * drops its action's entry.
     */
    private val pendingAcks = HashMap<String, Any>()
    private var state = ConnectionState.NOT_CONNECTED

    companion object {}

    /**
     * WOO and WOOL read the reply from the ack's second argument, WOA may be sent before
     * setReady(true), and WOE skips completing or reporting on timeout.
     */
    enum class RequestMode {
        ON,
        WOO,
        WOOL,
        WOE,
        WOA
    }

    enum class EventType {
        SENT,
        RECEIVED,
        TIMEOUT,
        ON
    }

    /**
     * NOT_CONNECTED holds only until the first lifecycle event; in that state dispatchRequest
     * fails a request at once.
     */
    enum class ConnectionState {
        NOT_CONNECTED,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * Any previous socket is disconnected and its timestamps reset, so the new socket's first
     * connect reaches onOpen.
     */
    @Throws(URISyntaxException::class)
    open fun connect(url: String, gson: Gson, options: IO.Options) {
        this.gson = gson
        if (socket != null) {
            socket!!.disconnect()
            lastConnectTime = 0L
            lastDisconnectTime = 0L
            lastErrorTime = 0L
            errorCount = 0
            socket = null
        }
        val sock = IO.socket(url, options)
        socket = sock

        // "reconnect" is handled like "connect", and connect_error, error and reconnect_error all
        // go through the same "error" path.
        sock.on("connect") { args ->
            handleSocketEvent("connect", args)
            emitGuarded("SocketEvent", "socket connected", args)
        }.on("connecting") { args ->
            emitGuarded("SocketEvent", "socket connecting", args)
        }.on("connect_error") { args ->
            handleSocketEvent("error", args)
            emitGuarded("SocketEvent", "socket connect error", args)
        }.on("error") { args ->
            handleSocketEvent("error", args)
            emitGuarded("SocketEvent", "socket error", args)
        }.on("disconnect") { args ->
            handleSocketEvent("disconnect", args)
            emitGuarded("SocketEvent", "socket disconnect", args)
        }.on("reconnect") { args ->
            handleSocketEvent("connect", args)
            emitGuarded("SocketEvent", "socket reconnect", args)
        }.on("reconnecting") { args ->
            handleSocketEvent("reconnecting", args)
            emitGuarded("SocketEvent", "socket reconnecting", args)
        }.on("reconnect_error") { args ->
            handleSocketEvent("error", args)
            emitGuarded("SocketEvent", "socket reconnect error", args)
        }
        // Handlers are attached before connecting so the first lifecycle events reach them.
        sock.connect()
    }

    private fun handleSocketEvent(event: String, args: Array<Any?>) {
        when (event) {
            "connect" -> {
                state = ConnectionState.CONNECTED
                val nowTime = System.currentTimeMillis()
                val lastConnectedTime = lastConnectTime
                // A connect within 1 s of the last accepted one only sets the state. For example,
                // "connect" at t=10 000 and "reconnect" at t=10 300 give 300 < 1000, so the second
                // returns early. A first connect passes because lastConnectedTime is 0.
                if (nowTime - lastConnectedTime < 1000) {
                    return
                }

                lastConnectTime = nowTime
                lastErrorTime = 0L
                errorCount = 0
                lastDisconnectTime=0L

                // Only the first connect on this socket reaches onOpen, while later ones go to
                // reOpen, because connect() clears lastConnectTime.
                if (lastConnectedTime > 0L) {
                    reOpen(*args)
                } else {
                    onOpen(*args)
                }
            }
            "disconnect" -> {
                state = ConnectionState.DISCONNECTED
                ready = false
                lastDisconnectTime = System.currentTimeMillis()
                // A server-initiated disconnect also calls onRetryExhausted, before
                // onDisconnected.
                if (args.isNotEmpty() && "io server disconnect".equals(args[0].toString(), true)) {
                    onRetryExhausted()
                }
                onDisconnected()
            }
            "error" -> {
                val nowTime = System.currentTimeMillis()
                // Errors within 1 s of the last counted one are dropped, so a burst of
                // connect_error and error events counts once.
                if (nowTime - lastErrorTime < 1000) {
                    return
                }
                // The first error after a connect stands in as the disconnect time when no
                // disconnect event has set it.
                if (lastDisconnectTime == 0L) {
                    lastDisconnectTime = nowTime
                }
                lastErrorTime = nowTime
                errorCount++
                onError(args[0] as? Exception, errorCount)
            }
            "reconnecting" -> {
                state = ConnectionState.CONNECTING
                // Reported only when the last error came more than 25 s after the disconnect time.
                // For example, a disconnect at t=0 and an error at t=30 000 give 30 000 > 25 000.
                // If both fields are 0, nothing is reported.
                if (lastErrorTime - lastDisconnectTime > 25000L) {
                    onReconnecting(args[0] as Int)
                }
            }
        }
    }

    private fun notifyListener(type: EventType, action: String, data: Any?) {
        onEvent(type, action, data)
    }

    private fun emitGuarded(event: String, type: String, args: Array<Any?>) {
        if (errorCount > 100) {
            return
        }
        // The first argument is passed when present; otherwise the empty array itself is passed.
        onAction(event, type, if (args.isNotEmpty()) args[0] else args)
    }

    /**
     * Needs connect() first: without a socket nothing is registered. A trailing Ack argument is
     * answered with the action name, and a missing payload is parsed from an empty JSONObject.
     */
    fun on(action: String, listener: Emitter.Listener, type: Type): SocketClient {
        socket?.on(action) { args ->
            if (args.size > 1) {
                val lastArg = args[args.size - 1]
                (lastArg as? Ack)?.call(action)
            }
            val data = if (args.isNotEmpty() && args[0] != null) args[0] else JSONObject()
            val convertedData = gson.fromJson<Any>(data.toString(), type)
            listener.call(convertedData)
            notifyListener(EventType.ON, action, data)
        }
        return this
    }

    /**
     * Routes a request by connection state; every non-emitting branch ends in either a delayed
     * retry or timeoutCallBack.
     */
    private fun dispatchRequest(
        action: String,
        msg: Any,
        mode: RequestMode,
        timeout: Boolean,
        maxRetryCount: Int,
        ack: Ack,
        timeoutCallBack: () -> Unit
    ) {

        val onRetryNeeded = RetryTask(maxRetryCount, action, msg, mode, timeout, ack, timeoutCallBack)
        when (state) {
            ConnectionState.CONNECTED -> {
                if (!ready && mode != RequestMode.WOA) {
                    onRetryNeeded()
                } else {
                    if (timeout) {
                        // The timer starts before the emit, so a reply that arrives at once can
                        // still cancel it.
                        startTimeout(action, timeoutCallBack)
                    }
                    socket?.emit(action, arrayOf(msg), ack)
                    notifyListener(EventType.SENT, action, msg)
                }
            }
            // Each attempt made while connecting or disconnected pokes the socket to connect, then
            // waits for the next retry.
            ConnectionState.CONNECTING, ConnectionState.DISCONNECTED -> {
                socket?.connect()
                onRetryNeeded()
            }
            else -> timeoutCallBack()
        }
    }

    // Resends after 5 s while retries remain; otherwise checks the connection and reports the timeout.
    private inner class RetryTask(
        private val retryCount: Int,
        private val action: String,
        private val msg: Any,
        private val mode: RequestMode,
        private val timeout: Boolean,
        private val ack: Ack,
        private val timeoutCallBack: () -> Unit
    ) : () -> Unit {

        /**
         * Each retry launches its own IO coroutine with one fewer retry. When the count reaches 0
         * and timeout is false, the Deferred is not completed here.
         */
        override fun invoke() {
            if (retryCount > 0) {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(5000)
                    dispatchRequest(action, msg, mode, timeout, retryCount - 1, ack, timeoutCallBack)
                }
            } else {
                checkConnectionAndRetry()
                if (timeout) timeoutCallBack()
            }
        }
    }

    /**
     * The counter is shared by all requests and is not reset on connect. Calls 1–5 do nothing,
     * 6–20 call socket.connect(), and the 21st resets it to 0 and calls onRetryExhausted.
     */
    private fun checkConnectionAndRetry() {
        if (!retryEnabled) return

        reconnectAttempts++
        when {
            reconnectAttempts <= 5 -> return
            reconnectAttempts > 20 -> {
                reconnectAttempts = 0
                onRetryExhausted()
                return
            }
            else -> socket?.connect()
        }
    }

    /**
     * Replaces any timer already running for the action. The callback runs after 30 s, whether the
     * timer completes or errors.
     */
    @Synchronized
    private fun startTimeout(action: String, callback: () -> Unit) {
        cancelTimeout(action)
        val timer = Observable.timer(30000, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe({ callback() }, { callback() })
        timers[action] = timer
    }

    /**
     * Each public request form fixes a mode and a timeout flag and forwards to sendRequest.
     */
    fun <S> request(action: String, msg: Any, clazz: Type): Deferred<S> =
        sendRequest(action, msg, RequestMode.ON, clazz, true)

    fun <S> requestBeforeAuth(action: String, msg: Any, clazz: Type): Deferred<S> =
        sendRequest(action, msg, RequestMode.WOA, clazz, true)

    fun <S> emitNoAck(action: String, msg: Any, clazz: Type): Deferred<S> =
        sendRequest(action, msg, RequestMode.WOE, clazz, false)

    fun <S> requestAuthorized(action: String, msg: Any, clazz: Type): Deferred<S> =
        sendRequest(action, msg, RequestMode.WOO, clazz, true)

    fun <S> request(action: String, msg: Any, clazz: Type, timeout: Boolean): Deferred<S> =
        sendRequest(action, msg, RequestMode.WOO, clazz, timeout)

    fun isConnected(): Boolean = state == ConnectionState.CONNECTED

    fun getSocketId(): String? = socket?.id()

    /**
     * Setting DISCONNECTED by hand means a later request will call socket.connect() again through
     * dispatchRequest.
     */
    open fun disconnect() {
        state = ConnectionState.DISCONNECTED
        socket?.disconnect()
    }

    fun flushPendingAcks() {
        // Iterates over a copy so entries can be removed from pendingAcks during the loop.
        HashMap(pendingAcks).forEach { (action, msg) ->
            socket?.emit(action, arrayOf(msg), NoOpListener)
            pendingAcks.remove(action)
        }
    }

    @Synchronized
    fun cancelTimeout(action: String?) {
        val timer = timers[action]
        if (timer != null) {
            try {
                timer.dispose()
                timers.remove(action)
            } catch (e: Throwable) {
                // failures while disposing a timer are ignored
            }
        } else if (action == null) {
            // A null action clears every timer, since no timer is ever stored under null.
            timers.values.forEach { it.dispose() }
            timers.clear()
        }
    }

    fun setRetryEnabled(enabled: Boolean) {
        retryEnabled = enabled
    }

    /**
     * Must be set true after connecting before non-WOA requests are emitted; disconnect clears it.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun isReady(): Boolean = ready
    fun getState(): ConnectionState  = state

    protected open fun <S> sendRequest(
        action: String,
        msg: Any,
        mode: RequestMode,
        clazz: Type,
        timeout: Boolean
    ): Deferred<S> {
        val deferred = CompletableDeferred<S>()
        // The id is written into JSONObject messages and JSONObject replies so that SENT and
        // RECEIVED events can be paired.
        val requestId = UUID.randomUUID().toString()
        (msg as? JSONObject)?.put("x-request-id", requestId)

        // String payloads pass through unparsed and are cast unchecked to S.
        val reply = Emitter.Listener { args ->
            cancelTimeout(action)
            val data = if (args.isNotEmpty() && args[0] != null) args[0] else JSONObject()
            // The completion check keeps a late or repeated reply from completing the Deferred
            // twice; the reply is still reported to onEvent.
            if (!deferred.isCompleted) {
                val result = if (data !is String) {
                    gson.fromJson<S>(data.toString(), clazz)
                } else data
                deferred.complete(result as S)
            }
            (data as? JSONObject)?.put("x-request-id", requestId)
            notifyListener(EventType.RECEIVED, action, data)
        }
        // WOO and WOOL requests take their answer in the ack. In the other modes the reply arrives
        // as an event named after the action, and the listener is removed after it fires once.
        val answeredInAck = mode in listOf(RequestMode.WOO, RequestMode.WOOL)
        if (!answeredInAck) {
            socket?.once(action, reply)
        }

        // This also runs after an exceptional completion, since isCompleted is true then as well.
        deferred.invokeOnCompletion {
            if (deferred.isCompleted && !answeredInAck) {
                // Only this request's listener is removed; other listeners for the event name stay.
                socket?.off(action, reply)
            }
        }

        // Only the ack's second argument carries the reply; the first is ignored.
        val callback = Ack {
            args ->
            if (!deferred.isCompleted && answeredInAck && args.size > 1 && args[1] != null) {
                cancelTimeout(action)
                val data = if (args[1] !is String) {
                    gson.fromJson<S>(args[1].toString(), clazz)
                } else args[1]
                deferred.complete(data as S)
            }
        }

        // Runs when the 30 s timer fires, when retries run out with timeout set, or at once in the
        // NOT_CONNECTED state.
        val timeoutCallback: () -> Unit = {
            pendingAcks.remove(action)
            if (!answeredInAck) {
                socket?.off(action, reply)
            }
            if (mode != RequestMode.WOE) {
                if (deferred.isActive) {
                    deferred.completeExceptionally(TimeoutException("timeout"))
                }
                notifyListener(EventType.TIMEOUT, action, msg)
            }
        }

        // Every request starts with the full maxRetries budget.
        dispatchRequest(action, msg, mode, timeout, maxRetries, callback, timeoutCallback)

        return deferred
    }

    private object NoOpListener : Ack {
        override fun call(vararg args: Any?) {}
    }

    /**
     * Called after every disconnect event, following onRetryExhausted when the server closed the
     * connection.
     */
    protected abstract fun onDisconnected()
    /**
     * Receives the first reconnecting argument, cast to Int.
     */
    protected abstract fun onReconnecting(attempt: Int)
    protected abstract fun onEvent(eventType: EventType, action: String, data: Any?)
    protected abstract fun onError(err: Exception?, count: Int)
    /**
     * Receives every lifecycle event unless more than 100 errors have been counted.
     */
    protected abstract fun onAction(event: String, type: String, data: Any?)
    protected abstract fun onOpen(vararg objects: Any?)
    protected abstract fun reOpen(vararg objects: Any?)
    /**
     * Does nothing by default; called on server disconnect and when the retry counter passes 20.
     */
    open fun onRetryExhausted()  {}
}

/*
 * Tests the socket client against a FleetServer. connect() stores the server's socket address in
 * preferences and connects with the app's gson. answers collects what the register listener
 * reports: the revision string on success or the ApiResponse on failure. The tests poll it. The
 * first test follows one session through registration, acks, repeated requests and a passenger
 * cancel, seen on the bus and as a notification. The second swaps in a TestScheduler so a request
 * timeout fires without real waiting. @After resets RxJavaPlugins and clears reports so neither
 * leaks into other tests.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import com.qup.driver.DriverApplication
import com.squareup.otto.Subscribe
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.socket.client.IO
import io.socket.emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.FleetServer
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** The socket client against the stand-in fleet backend. */
@RunWith(RobolectricTestRunner::class)
class SocketTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val socket = app.graph.socketClient
    private val answers = mutableListOf<Any>()
    private val listener = object : ApiResponse.Listener {
        override fun onSuccess(currentRev: String) { answers.add(currentRev) }
        override fun onFailure(response: ApiResponse) { answers.add(response) }
    }

    @After
    fun stop() {
        socket.disconnect()
        server.stop()
        RxJavaPlugins.reset()
        clearReports(app)
    }

    private fun connect() {
        app.getSharedPreferences("QUp", Context.MODE_PRIVATE).edit().putString("server", "http://127.0.0.1:${server.socketPort()}").commit()
        // The address is read back from dbSource, so the client connects to what was just
        // committed.
        socket.connect(app.dbSource.server, app.graph.gson, IO.Options())
    }

    @Test
    fun registerStoresDriverAndTripsAndPassengerCancelRemovesBooking() {
        val updates = mutableListOf<BookUpdateEvent>()
        app.graph.bus.register(object {
            @Subscribe fun on(event: BookUpdateEvent) { updates.add(event) }
        })
        // Registered before the socket is up: onOpen sends it.
        runBlocking { socket.register(driverLogin("secret"), listener) }
        connect()
        waitFor { answers.isNotEmpty() }
        // Exactly one answer, the revision string, means registration succeeded with no failure
        // reported.
        assertEquals(listOf<Any>("4.6.4312"), answers)
        assertEquals("d1", app.dbSource.user.userId)
        assertEquals(listOf("B1003"), app.dbSource.books.map { it.bookId })
        // An authorized request is answered in its ack.
        val token = socket.requestAuthorized<Map<*, *>>("getTokenMapProvider", JSONObject(), Any::class.java)
        waitFor { token.isCompleted }
        // Gson reads numbers inside an untyped Map as Double, hence 1.0 rather than 1.
        assertEquals(1.0, runBlocking { token.await() }["returnCode"])
        // A request's reply leaves the other listeners of its event in place.
        val heard = mutableListOf<Any>()
        socket.on("sos", Emitter.Listener { heard.add(it) }, Any::class.java)
        // Each sos request is awaited before the next. Had a reply removed the other listener,
        // heard would stop at one.
        repeat(2) { runBlocking { socket.request<Any>("sos", JSONObject(), Any::class.java).await() } }
        waitFor { heard.size == 2 }

        server.passengerCancel("B1003")
        waitFor { updates.isNotEmpty() }
        // The cancel reaches the bus with status -1 and the server's text, and the booking is
        // removed from the store.
        assertEquals(-1, updates[0].book.updateStatus)
        assertEquals("The passenger cancelled the booking", updates[0].book.msg)
        assertNull(app.dbSource.getBook("B1003"))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(shown.any { it.extras.getCharSequence("android.text")?.toString() == "The passenger cancelled the booking" })
    }

    @Test
    fun wrongPasswordIsRefusedAndUnansweredRequestTimesOut() {
        val timers = TestScheduler()
        // Timers on the computation scheduler now fire only when the test advances this scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        connect()
        waitFor { socket.isConnected() }
        CoroutineScope(Dispatchers.IO).launch { socket.register(driverLogin("wrong"), listener) }
        waitFor { answers.isNotEmpty() }
        // The wrong password comes back as return code 3, and no user is stored.
        assertEquals(3, (answers[0] as ApiResponse).returnCode)
        assertNull(app.dbSource.user)

        // The stand-in answers no request of a driver that is not signed in.
        val reply = socket.requestBeforeAuth<Any>("getMyTrips", JSONObject(), Any::class.java)
        // Advancing 30 virtual seconds is enough to fire the request's timer, so the reply
        // completes with a TimeoutException.
        timers.advanceTimeBy(30, TimeUnit.SECONDS)
        waitFor { reply.isCompleted }
        assertTrue(reply.getCompletionExceptionOrNull() is TimeoutException)
    }
}

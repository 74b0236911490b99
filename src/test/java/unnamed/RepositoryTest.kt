package unnamed

import com.qup.driver.DriverApplication
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.FleetServer
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** DataRepository, from the app's graph, against the stand-in fleet backend. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository

    @After
    fun stop() {
        repository.disconnect()
        server.stop()
    }

    @Test
    fun arriveThenPickupMovesTheBookingOnTheServerAndInTheStore() {
        signInDriver(app, server)
        fun trip() = JSONObject().put("bookId", "B1003")

        // A reply the app cannot read would leave its request waiting for good.
        runBlocking { withTimeout(10_000) {
            // d1's accepted reservation starts, the driver arrives, then picks the passenger up;
            // the store is written as BookViewModel writes it after each answer.
            repository.startTrip(trip()).await()
            repository.setBookState("B1003", true, repository.arriveBooking(trip()).await().durationCountdownNoshow)
            assertEquals(1, repository.pickup(trip()).await().returnCode)
            repository.setBookStatus("B1003", 4)
            val onServer = repository.getMyTrips(JSONObject()).await().single { it.bookId == "B1003" }
            assertEquals(4, onServer.status)
            assertTrue(onServer.isArrived)
        } }
        val stored = repository.getBook("B1003")
        assertEquals(4, stored.status)
        assertTrue(stored.isArrived)
        assertEquals(5, stored.countdownDuration)
    }

    @Test
    fun walletInfoComesFromTheServer() = runBlocking {
        app.getSharedPreferences("QUp", 0).edit().putString("api", server.httpUrl()).commit()
        val wallet = suspendCoroutineUninterceptedOrReturn<WalletBalance> {
            repository.getWalletBalance(hashMapOf("userId" to "d1", "zoneId" to repository.registrationId), it)
        }
        assertNotNull(wallet)
    }
}

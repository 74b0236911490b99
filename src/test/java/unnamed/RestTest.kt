package unnamed

import com.qup.driver.DriverApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import server.FleetServer

/** The REST calls of RemoteDataSource against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class RestTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val store = app.dbSource.also {
        app.getSharedPreferences("QUp", 0).edit().putString("api", server.httpUrl()).putString("report", server.httpUrl()).commit()
    }
    private val remote = app.graph.remoteDataSource

    @After
    fun stop() = server.stop()

    @Test
    fun restCallReturnsTheParsedAnswer() = runBlocking {
        assertEquals(1, remote.getInboxUnread(hashMapOf("userId" to "d1")).unread)
    }

    @Test
    fun staleTokenIsRefreshedAndTheCallSentOnceMore() = runBlocking {
        val driver = ResponseInfo().apply {
            userId = "d1"
            phoneFormat = ResponseInfo.PhoneFormat().apply { number = "5551234567"; country = "US" }
        }
        store.saveUser(driver)
        store.saveTokenInfo("""{"access_token":"expired"}""")
        val start = System.currentTimeMillis()
        // The server refuses the stale token; 2 s later the call goes through with the new one, as d1.
        assertEquals(1, remote.getInboxUnread(hashMapOf()).unread)
        assertTrue(System.currentTimeMillis() - start >= 2000)
        assertTrue(store.authToken.startsWith("t-d1-"))

        // Other server errors come as the AppError read from the answer's body.
        try {
            remote.getContentShareReferral("demo", "promo", "ALEX10", server.httpUrl() + "/none")
            fail()
        } catch (e: AppError) {
            assertEquals("not_found", e.error)
        }

        // With no new token to be had (no driver has this phone), the second refusal reaches the caller.
        store.saveUser(driver.apply { phoneFormat.number = "0" })
        store.saveTokenInfo("""{"access_token":"expired"}""")
        try {
            remote.getInboxUnread(hashMapOf())
            fail()
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
    }
}

/*
 * Checks the report pipeline end to end. A local HttpServer listens on the port of the store's
 * report address, records each upload body and answers with whatever status the test sets. A
 * Logger event and a crash passed to the default handler must both land in ReportDatabase. They
 * must be sent again while the server answers 500, and be deleted only after a 200. The finally
 * block puts back the saved default handler and stops the server, so later tests get the usual
 * handler and a free port.
 */
package unnamed

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Events from Logger and the crash handler are stored, uploaded, and deleted on 200 only. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Polls up to 400 times, 50 ms apart, so each wait gives up with an AssertionError after about
     * 20 seconds.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(400) { if (check()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    @Test
    fun storesEventsAndUploadsThemKeepingThemUntil200() {
        val context = RuntimeEnvironment.getApplication()
        val status = AtomicInteger(500)
        val bodies = CopyOnWriteArrayList<String>()
        // The app registers the report at start with the store's report address.
        val url = DbSource(context).reportUrl + "/"
        // Binds to the port taken from the report URL so uploads aimed at that address reach this
        // server. A backlog of 0 leaves the queue size to the system.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", java.net.URI(url).port), 0)
        server.createContext("/api/report") {
            bodies.add(it.requestBody.reader().readText())
            // A response length of -1 sends no body, so only the status decides whether the app
            // keeps its events.
            it.sendResponseHeaders(status.get(), -1)
            it.close()
        }
        server.start()
        // Events that earlier test classes logged are cleared first.
        clearReports(context)
        val original = Thread.getDefaultUncaughtExceptionHandler()
        var handedOn: Throwable? = null
        // This recorder is installed before register, so the handler the report code installs can
        // be seen handing the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        try {
            ReportManager.register(context, url)
            Logger.log("Net", "timeout", null)
            val database = ReportDatabase.getOrCreate(context)
            val events = { database.allLogs.orEmpty().values.map { it.asJsonObject["event"].asString } }
            waitFor { "Net-timeout" in events() }
            val crash = IllegalStateException("boom")
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            assertSame(crash, handedOn)
            waitFor { events().containsAll(listOf("Net-timeout", "crash")) }

            // A second upload of both starts only after the first one's 500 was handled.
            waitFor { ReportManager.register(context, url); bodies.count { "Net-timeout" in it && "boom" in it } >= 2 }
            assertTrue(events().containsAll(listOf("Net-timeout", "crash")))

            status.set(200)
            // allLogs becomes null once every stored event has been deleted, which the test
            // expects only after a 200.
            waitFor { ReportManager.register(context, url); database.allLogs == null }
            val sent = JsonParser.parseString(bodies.last()).asJsonArray.map { it.asJsonObject }
            assertTrue(sent.map { it["event"].asString }.containsAll(listOf("Net-timeout", "crash")))
            // Other tests' threads may have crashed into the same report: find this one.
            val info = sent.map { it["info"].asJsonObject }.first { "boom" in it["stacktrace"]?.asString.orEmpty() }
            assertEquals("android", info["platform"].asString)
            assertTrue(info["stacktrace"].asString.startsWith("java.lang.IllegalStateException: boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
            server.stop(0)
        }
    }
}

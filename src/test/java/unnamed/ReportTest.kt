package unnamed

import android.database.sqlite.SQLiteDatabase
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

/** J3: events from Logger and the crash handler are stored, uploaded, and deleted on 200 only. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private fun waitFor(check: () -> Boolean) {
        repeat(100) { if (check()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    @Test
    fun storesEventsAndUploadsThemKeepingThemUntil200() {
        val context = RuntimeEnvironment.getApplication()
        // A report table of an older version with an extra column: the upgrade keeps its row.
        context.getDatabasePath("SampleReport.db").parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("SampleReport.db"), null).use {
            it.execSQL("CREATE TABLE report(id TEXT, log TEXT, sent INTEGER)")
            it.execSQL("INSERT INTO report VALUES ('1', '{\"event\":\"old\",\"info\":{}}', 0)")
            it.version = 1
        }
        val status = AtomicInteger(500)
        val bodies = CopyOnWriteArrayList<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/report") {
            bodies.add(it.requestBody.reader().readText())
            it.sendResponseHeaders(status.get(), -1)
            it.close()
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}/"
        val original = Thread.getDefaultUncaughtExceptionHandler()
        var handedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        try {
            ReportManager.register(context, url)
            Logger.log("Net", "timeout", null)
            val crash = IllegalStateException("boom")
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            assertSame(crash, handedOn)
            val database = ReportDatabase.getOrCreate(context)
            waitFor { database.allLogs?.size == 3 }

            // A second upload of all three starts only after the first one's 500 was handled.
            waitFor { ReportManager.register(context, url); bodies.count { "Net-timeout" in it && "boom" in it } >= 2 }
            assertEquals(3, database.allLogs!!.size)

            status.set(200)
            waitFor { ReportManager.register(context, url); database.allLogs == null }
            val sent = JsonParser.parseString(bodies.last()).asJsonArray.map { it.asJsonObject }
            assertEquals(setOf("old", "Net-timeout", "crash"), sent.map { it["event"].asString }.toSet())
            val info = sent.first { it["event"].asString == "crash" }["info"].asJsonObject
            assertEquals("android", info["platform"].asString)
            assertTrue(info["stacktrace"].asString.startsWith("java.lang.IllegalStateException: boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
            server.stop(0)
        }
    }
}

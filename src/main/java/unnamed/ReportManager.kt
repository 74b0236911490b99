/*
 * Turns diagnostic events into JSON rows in ReportDatabase and uploads pending rows to the report
 * service in the background. register must run first: it sets up the database, start time, API
 * client and crash handler, then starts one upload job unless one is running. sendEvent only
 * writes locally.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Stores diagnostic events and crash reports locally and uploads them to the report server.
 */
object ReportManager {
    private var apiClient: ReportService? = null
    private var database: ReportDatabase? = null
    private var job: Job? = null
    private var registering = false
    private var serverUrl: String? = null

    private var startTime: Long = 0

    @JvmStatic
    fun register(context: Context, urlString: String) {
        if (database == null) {
            database = ReportDatabase.getOrCreate(context)
        }
        // Only the first register sets the start time, which fills initTime in every event.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // The client is built from the first URL only; later calls update serverUrl but keep that
        // client.
        if (apiClient == null) {
            apiClient = ApiFactory.create(urlString, ReportService::class.java)
        }
        serverUrl = urlString


        AppInfo.init(context)
        installExceptionHandler()

        // The job check and registering flag keep repeated register calls from starting a second
        // upload while one runs.
        if ((job == null || job?.isActive != true) && !registering) {
            registering = true
            job = CoroutineScope(Dispatchers.IO).launch {
                // Failures are swallowed so the flag is still cleared and a later register can
                // retry.
                try {
                    submitStackTraces()
                } catch (e: Throwable) {
                }
                registering = false
            }
        }
    }

    private fun installExceptionHandler() {
        if (TextUtils.isEmpty(AppInfo.appKey()) || TextUtils.isEmpty(AppInfo.from())) {
            return
        }
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The type check keeps repeated register calls from wrapping the handler twice.
        if (defaultHandler !is ReportExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(ReportExceptionHandler(defaultHandler))
        }
    }

    @SuppressLint("CheckResult")
    private suspend fun submitStackTraces() {
        val pendingLogs = database?.allLogs ?: return
        if (pendingLogs.isEmpty()) {
            return
        }

        val array = JsonArray()
        pendingLogs.values.forEach {
            array.add(it)
        }

        // Rows are deleted only on a 200 code, so otherwise the same batch is sent again by a
        // later upload.
        apiClient?.sendLogs(array)?.let {
            if (it.code == 200) {
                database?.deleteLogs(pendingLogs)
            }
        }
    }

    fun sendEvent(event: String, extras: Any?) {
        var stacktrace: String? = null
        val dateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.US
        )
        val log = JSONObject()
        // A Throwable becomes its stack trace, a String is taken as the stack trace, a JSONObject
        // is copied by reparsing so the caller's object is untouched, and anything else adds
        // nothing.
        val extrasJson: JSONObject = when (extras) {
            is Throwable -> {
                stacktrace = Log.getStackTraceString(extras)
                JSONObject()
            }

            is JSONObject -> {
                JSONObject(extras.toString())
            }

            is String -> {
                stacktrace = extras
                JSONObject()
            }

            else -> {
                JSONObject()
            }
        }
        if (!TextUtils.isEmpty(stacktrace)) {
            extrasJson.put("stacktrace", stacktrace)
        }
        extrasJson.put("platform", "android")
        extrasJson.put("osBuild", AppInfo.osBuild())
        extrasJson.put("osVersion", AppInfo.osVersion())
        extrasJson.put("networkSignal", AppInfo.networkSignal())
        extrasJson.put("gpsSignal", AppInfo.gpsSignal())
        extrasJson.put("locationMode", AppInfo.locationMode())
        extrasJson.put("networkState", AppInfo.networkState())
        // Before any register call startTime is 0, so initTime shows the epoch.
        extrasJson.put("initTime", dateFormat.format(Date(startTime)))
        extrasJson.put("ignoreBattery", AppInfo.ignoreBattery())
        extrasJson.put("drawOverLays", AppInfo.drawOverLays())

        log.put("event", event)
        log.put("version", AppInfo.version())
        log.put("from", AppInfo.from())
        log.put("ime", AppInfo.ime())
        log.put("manufacturer", AppInfo.manufacturer())
        log.put("time", dateFormat.format(Date()))
        log.put("info", extrasJson)

        database?.insertLog(log.toString())
    }
}

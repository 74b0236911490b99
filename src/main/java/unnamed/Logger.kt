package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Logger {
    private var enabled = false

    var logLevel: Int = Log.INFO
        private set

    @JvmStatic
    fun configure(logLevel: Int, enabled: Boolean) {
        this.logLevel = logLevel
        this.enabled = enabled
    }

    fun debug(tag: String, event: String) {
        if (enabled) {
            log(tag, event, null)
        }
    }

    @JvmStatic
    fun log(tag: String, event: String, info: Any?) {
        if (enabled) {
            Log.println(logLevel, tag, event)
            reportEvent(tag, info)
        } else {
            reportEvent(tag, event, info)
        }
    }

    private fun reportEvent(tag: String, message: String, info: Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            if (info != null) {
                ReportManager.sendEvent(message, info)
            } else {
                // Without info, the tag prefixes the event, for example tag "Net" and event
                // "timeout" give "Net-timeout".
                ReportManager.sendEvent("$tag-$message", null)
            }
        }
    }

    private fun reportEvent(tag: String, info: Any?) {
        CoroutineScope(Dispatchers.IO).launch {
            if (info != null) {
                println(
                    tag, if (info is Throwable)
                        Log.getStackTraceString(info)
                    else
                        info.toString()
                )
            }
        }
    }

    /**
     * Splits by line, then into pieces of at most 4000 characters to stay under logcat's line
     * limit. For example, a 9000-character line prints as 4000, 4000 and 1000.
     */
    private fun println(tag: String, message: String) {
        val messageLength = message.length
        var start = 0 // Starting point of the current chunk
        while (start < messageLength) {
            // Find the next newline character from the start index
            var end = message.indexOf('\n', start)
            if (end == -1) {
                // If no more newline characters, set the end index to the end of the string
                end = messageLength
            }
            // Log the current line in chunks of at most 4000 characters
            while (true) {
                val limit = start + 4000
                val endLimit = if (end < limit) end else limit
                Log.println(logLevel, tag, message.substring(start, endLimit))
                if (endLimit >= end) {
                    break
                }
                start = endLimit
            }
            // Move the start index to the character after the current newline character
            start = end + 1
        }
    }



}

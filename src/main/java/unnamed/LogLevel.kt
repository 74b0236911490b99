package unnamed

/** The fleet's log level for the app (REST log_level), an android.util.Log priority. */
class LogLevel {
    var level: Int = 0
}

package unnamed

/**
 * Stores an uncaught exception as a "crash" report event, then hands it on to the handler that
 * was installed before, so the app still ends as it would have.
 */
class ReportExceptionHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            ReportManager.sendEvent("crash", throwable)
        } finally {
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}

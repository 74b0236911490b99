package unnamed

import android.content.Context

/** Notes in the diagnostic report that a reserved trip was started from trip detail. */
object BookTracker {
    fun track(context: Context, bookId: String) {
        Logger.log(context.javaClass.simpleName, "startTrip $bookId", null)
    }
}

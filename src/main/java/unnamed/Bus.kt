package unnamed

import android.os.Handler
import android.os.Looper

/**
 * The app's event bus (Otto). Events may be posted from any thread; subscribers get them on the
 * main thread, where Otto's default thread check wants them.
 */
open class Bus : com.squareup.otto.Bus() {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event)
        } else {
            mainHandler.post { super.post(event) }
        }
    }
}

package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ViewUtils {
    /** Starts request in scope and waits there for its answer; it goes to onSuccess, a failure to onError. */
    @JvmStatic
    fun <T> launchRequest(
        scope: CoroutineScope,
        request: () -> Deferred<T>,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Job = launch(scope, { request().await() }, { onSuccess?.invoke(it) }, onError)

    /** Runs block in scope; its answer goes to onSuccess, a failure to onError (none: dropped). */
    @JvmStatic
    fun <T> launch(
        scope: CoroutineScope,
        block: suspend () -> T,
        onSuccess: (T) -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ): Job = scope.launch {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError?.invoke(e)
            return@launch
        }
        onSuccess(result)
    }

    /** Runs a suspending request in scope: its answer goes to onSuccess, a failure to onError. */
    @JvmStatic
    fun <T> launchSuspendRequest(
        scope: CoroutineScope,
        block: suspend () -> T,
        onSuccess: (T) -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ): Job = launch(scope, block, onSuccess, onError)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun setOnClick(view: View, onClick: (View) -> Unit) = view.setOnClickListener { onClick(it) }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Marks a trip row's pick-up as due. */
    @JvmStatic
    fun setNowIndicator(view: View) = view.setBackgroundResource(com.qup.driver.R.drawable.bg_now_icon)

    /** Shows the view pressed for a second, then calls onEnd. */
    suspend fun highlight(view: View, onEnd: () -> Unit) {
        view.isPressed = true
        delay(1000)
        view.isPressed = false
        onEnd()
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/*
 * Gathers static helpers for views, dialogs, toasts, navigation-app intents and coroutine
 * requests, and marks them @JvmStatic so Java callers can use them as plain static methods. The
 * coroutine path runs from launchRequest or launchSuspendRequest into launch, which runs the block
 * in the caller's scope and passes its value to onSuccess or its failure to onError. The
 * showMessage overloads lead into the String version that takes a dismiss callback. The four map
 * intents all go through appIntent, which pairs the view intent with whether some activity of that
 * app package can take it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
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
        // The try is an expression: the block's value becomes result, while each catch branch
        // either rethrows or leaves the coroutine, so result is only reached on success.
        val result = try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope or job ends the coroutine as cancelled instead
            // of reaching onError; a withTimeout expiry inside block is such an exception too, so
            // it also bypasses onError.
            throw e
        } catch (e: Throwable) {
            // With no onError the failure is dropped, and the labelled return leaves the launch
            // lambda so onSuccess is skipped.
            onError?.invoke(e)
            return@launch
        }
        // Called outside the try, so an exception thrown by onSuccess itself never reaches onError
        // and fails the job in its scope instead.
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
        // delay suspends without blocking the thread; if the coroutine is cancelled during it, the
        // view stays pressed and onEnd is not called.
        delay(1000)
        view.isPressed = false
        onEnd()
    }

    @JvmStatic
    fun getBitmap(context: Context, id: Int): Bitmap? {
        val drawable = getDrawable(context, id) ?: return null
        // intrinsicWidth and intrinsicHeight are -1 for drawables with no size of their own, such
        // as a plain color, and createBitmap rejects sizes below 1, so each is raised to at least
        // 1; a color drawable thus gives a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable is stretched over the whole bitmap; its default bounds are empty, and
        // without this it would draw nothing.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun createAlertBuilder(context: Context) = AlertDialog.Builder(context)

    @JvmStatic
    fun createBottomSheet(context: Context) = BottomSheetDialog(context)

    /** A message with OK; onDismiss runs when it closes. */
    @JvmStatic
    fun showMessage(activity: Activity, message: String?, onDismiss: () -> Unit) {
        // A null listener on OK still closes the dialog, and the dismiss listener fires on any
        // close, whether OK, back or a tap outside, so onDismiss runs however the dialog ends.
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }.show()
    }

    @JvmStatic
    fun showMessage(activity: Activity, message: Int, onDismiss: () -> Unit) = showMessage(activity, activity.getString(message), onDismiss)

    @JvmStatic
    fun showMessage(activity: Activity, message: String?) = showMessage(activity, message) {}

    @JvmStatic
    fun showMessage(activity: Activity, message: Int) = showMessage(activity, activity.getString(message)) {}

    /** A message that a tap outside closes only when cancelable. */
    @JvmStatic
    fun showMessage(activity: Activity, message: Int, cancelable: Boolean) {
        // setCancelable(false) also blocks the back key, which leaves OK as the only way out.
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).setCancelable(cancelable).show()
    }

    /** A titled text shown whole. */
    @JvmStatic
    fun showDetailDialog(context: Context, title: String, text: String) {
        AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }

    /** A question with OK and Cancel; onConfirm runs on OK. */
    @JvmStatic
    fun showConfirm(activity: Activity, message: String, onConfirm: () -> Unit) {
        // Cancel has no listener and only closes the dialog, so onConfirm is the sole callback.
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    @JvmStatic
    fun showChoice(activity: Activity, message: Int, positive: Int, negative: Int, onPositive: () -> Unit, onNegative: () -> Unit) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton(negative) { _, _ -> onNegative() }.show()
    }

    /** Navigation to latLng ("latitude,longitude") in Google Maps, and whether it is installed. */
    @JvmStatic
    fun googleMapIntent(context: Context, latLng: String, language: String?) =
        appIntent(context, "google.navigation:q=$latLng&hl=${language.orEmpty()}", "com.google.android.apps.maps")

    @JvmStatic
    fun wazeIntent(context: Context, latLng: String) = appIntent(context, "https://waze.com/ul?ll=$latLng&navigate=yes", "com.waze")

    @JvmStatic
    fun hereMapIntent(context: Context, latLng: String) = appIntent(context, "here.directions://v1.0/mylocation/$latLng", "com.here.app.maps")

    /**
     * A null referer becomes an empty query value, as a null language does in the first map
     * intent.
     */
    @JvmStatic
    fun tencentIntent(context: Context, latLng: String, referer: String?) =
        appIntent(context, "qqmap://map/routeplan?type=drive&tocoord=$latLng&referer=${referer.orEmpty()}", "com.tencent.map")

    private fun appIntent(context: Context, uri: String, app: String): Pair<Boolean, Intent> {
        // setPackage limits the intent to that one app, so it never falls back to a browser or a
        // chooser.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app)
        // resolveActivity is null when no activity of that package handles the uri, so first tells
        // the caller whether the app can open it; the intent is returned either way.
        return Pair(intent.resolveActivity(context.packageManager) != null, intent)
    }

    @JvmStatic
    fun onClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    /** Calls action with the text after each change. */
    @JvmStatic
    fun onTextChanged(view: TextView, action: (CharSequence) -> Unit) = view.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Only this callback forwards the text; it runs on each edit and on setText, after the
        // characters change but before afterTextChanged.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = action(s)
        override fun afterTextChanged(s: Editable) {}
    })

    @JvmStatic
    fun showToast(context: Context, message: String, long: Boolean) =
        Toast.makeText(context, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()

    /**
     * The id is resolved to a string first, so an unknown id throws here before any toast is made.
     */
    @JvmStatic
    fun showToast(context: Context, message: Int, long: Boolean) = showToast(context, context.getString(message), long)
}

package unnamed

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

// The messages and questions a screen puts over its activity (BookingDetailFragment calls them on
// `activity`): toasts, and dialogs whose buttons run the given actions.

fun FragmentActivity.dialogBuilder(): AlertDialog.Builder = AlertDialog.Builder(this)

fun FragmentActivity.showToast(message: Int, long: Boolean) {
    Toast.makeText(this, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

/** A failure's message, when there is one. */
fun FragmentActivity.showError(message: Int?) {
    if (message != null) showToast(message, true)
}

fun FragmentActivity.showMessage(message: String) {
    dialogBuilder().setMessage(message).setPositiveButton(android.R.string.ok, null).show()
}

/** A message that only OK closes, then onOk runs. */
fun FragmentActivity.showConfirmOnly(message: String?, onOk: () -> Unit) {
    dialogBuilder().setMessage(message).setCancelable(false)
        .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }.show()
}

fun FragmentActivity.showRetry(message: Int, onOk: () -> Unit) = showConfirmOnly(getString(message), onOk)

/** A question: OK runs onYes, cancel does nothing. */
fun FragmentActivity.showConfirm(message: String, onYes: () -> Unit) {
    dialogBuilder().setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> onYes() }
        .setNegativeButton(android.R.string.cancel, null).show()
}

/** A message with two actions, named by the string ids positive and negative. */
fun FragmentActivity.showActions(message: String?, positive: Int, negative: Int, onPositive: () -> Unit, onNegative: () -> Unit) {
    dialogBuilder().setMessage(message).setCancelable(false)
        .setPositiveButton(positive) { _, _ -> onPositive() }
        .setNegativeButton(negative) { _, _ -> onNegative() }.show()
}

fun FragmentActivity.showReject(message: Int, positive: Int, negative: Int, onPositive: () -> Unit, onNegative: () -> Unit) =
    showActions(getString(message), positive, negative, onPositive, onNegative)

/** Hides the screen's content (a cancelled booking). */
fun FragmentActivity.hideAll() {
    findViewById<View>(android.R.id.content).visibility = View.GONE
}

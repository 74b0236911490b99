package unnamed

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

// ViewUtils' view helpers and dialogs in the extension form that BookingDetailFragment calls them
// in, on views and on `activity`; and toasts.

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.onClick(action: (View) -> Unit) = ViewUtils.setOnClick(this, action)

fun FragmentActivity.dialogBuilder(): AlertDialog.Builder = ViewUtils.createAlertBuilder(this)

fun FragmentActivity.showToast(message: Int, long: Boolean) {
    Toast.makeText(this, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

/** A failure's message, when there is one. */
fun FragmentActivity.showError(message: Int?) {
    if (message != null) showToast(message, true)
}

fun FragmentActivity.showMessage(message: String?) = ViewUtils.showMessage(this, message)

/** A message; onOk runs when it closes. */
fun FragmentActivity.showConfirmOnly(message: String?, onOk: () -> Unit) = ViewUtils.showMessage(this, message, onOk)

fun FragmentActivity.showRetry(message: Int, onOk: () -> Unit) = ViewUtils.showMessage(this, message, onOk)

fun FragmentActivity.showConfirm(message: String, onYes: () -> Unit) = ViewUtils.showConfirm(this, message, onYes)

fun FragmentActivity.showReject(message: Int, positive: Int, negative: Int, onPositive: () -> Unit, onNegative: () -> Unit) =
    ViewUtils.showChoice(this, message, positive, negative, onPositive, onNegative)

/** A message with two actions, named by the string ids positive and negative. */
fun FragmentActivity.showActions(message: String?, positive: Int, negative: Int, onPositive: () -> Unit, onNegative: () -> Unit) {
    dialogBuilder().setMessage(message).setPositiveButton(positive) { _, _ -> onPositive() }
        .setNegativeButton(negative) { _, _ -> onNegative() }.show()
}

/** Hides the screen's content (a cancelled booking). */
fun FragmentActivity.hideAll() {
    findViewById<View>(android.R.id.content).visibility = View.GONE
}

package unnamed

import android.view.View

/**
 * Click handler that calls cancel on the wrapped dialog, ignoring the clicked view.
 */
class CancelDialogAction(private val dialog: AlertDialogWrapper) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.cancel()
    }
}

package unnamed

import android.view.View

/**
 * Click handler that dismisses the wrapped dialog; the clicked view is ignored.
 */
class DismissDialogAction(private val alterDialog: AlertDialogWrapper) : (View) -> Unit {
    override fun invoke(it: View) {
        alterDialog.dismiss()
    }
}

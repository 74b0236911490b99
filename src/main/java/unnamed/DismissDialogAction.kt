/*
 * Click callback that dismisses the wrapped dialog without triggering its cancel listener.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogAction(private val dialog: AlertDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
    }
}

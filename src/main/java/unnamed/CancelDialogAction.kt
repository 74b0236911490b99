/*
 * Click callback that cancels the wrapped dialog, which triggers any cancel listener.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AlertDialog

class CancelDialogAction(private val dialog: AlertDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.cancel()
    }
}

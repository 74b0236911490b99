/*
 * Click callback that opens the wrapped bottom sheet to its full height.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExpandSheetAction(private val behavior: BottomSheetBehavior<*>) : (View) -> Unit {
    override fun invoke(it: View) {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}

/*
 * Shows the booking's full note in a detail dialog when the fragment still has an activity.
 */
package unnamed

import android.view.View

class NoteClickAction(private val listener: EllipsisLayoutListener) : (View) -> Unit {
    override fun invoke(it: View) {
        listener.fragment.activity?.let {
            ViewUtils.showDetailDialog(
                it,
                listener.fragment.getString(R.string.note),
                listener.booking.note!!
            )
        }
    }
}

/*
 * Runs on global layouts of the booking detail fragment's view and checks whether the note's last
 * visible line is ellipsized. If it is, it sets the start and end icons and a click that opens the
 * full note through NoteClickAction, which reads the fragment and booking kept here.
 */
package unnamed

import android.text.Layout
import android.view.ViewTreeObserver
import com.qupworld.lib.ui.TextView

class EllipsisLayoutListener(
    val fragment: BookingDetailFragment,
    val booking: Booking
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {

        // Skips when the fragment has no view or the note view is absent, since requireView would
        // otherwise throw.
        if (fragment.view?.findViewById<TextView>(R.id.tvNoteNew) != null) {
            val layout: Layout? = fragment.requireView().findViewById<TextView>(R.id.tvNoteNew).layout
            // The layout stays null until the TextView has been laid out.
            if (layout != null) {
                val lines: Int = layout.lineCount
                if (lines > 0) {
                    // When the note is truncated, show the expand icon and open the full note on click
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        fragment.requireView().findViewById<TextView>(R.id.tvNoteNew).setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.ic_check_right,
                            0,
                            R.drawable.ic_dropdown_down,
                            0
                        )
                        ViewUtils.setOnClick(
                            fragment.requireView().findViewById<TextView>(R.id.tvNoteNew),
                            NoteClickAction(this)
                        )
                    }
                }
            }
        }
    }
}

/*
 * Confirm callback that reports a no-show for the fragment's booking, with the captured location,
 * to the listener if one is set.
 */
package unnamed

import android.location.Location

class LocationReportAction(
    private val handler: LocationHandler,
    private val location: Location
) : () -> Unit{
    override fun invoke() {
        handler.fragment.getListener()?.noShow(BookingDetailFragment.getBookId(handler.fragment), location)
    }
}

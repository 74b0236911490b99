/*
 * Receives a possibly null location and, if the fragment is still attached, asks the user to
 * confirm a no-show. Confirming runs LocationReportAction with that location.
 */
package unnamed

import android.location.Location

class LocationHandler(val fragment: BookingDetailFragment) :
    (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null && fragment.isAdded) {
            fragment.activity?.let {
                ViewUtils.showConfirm(
                    it,
                    fragment.getString(R.string.confirm_no_show),
                    LocationReportAction(this, location)
                )
            }
        }
    }
}

package unnamed

import androidx.fragment.app.Fragment

/** A page of the bookings screen that BookingsChildFragmentModule injects; nothing more is asked of it. */
class BookingsChildFragment : Fragment()

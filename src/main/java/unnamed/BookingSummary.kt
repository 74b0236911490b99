package unnamed

import android.location.Location

/** A booking's distance with the positions tracked for it, oldest first. */
class BookingSummary(val distance: Double, val locations: List<Location>)

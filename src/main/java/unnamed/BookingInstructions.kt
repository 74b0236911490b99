/*
 * Holds a booking's free-text instructions, serialized inside Booking.
 */
package unnamed

import java.io.Serializable

class BookingInstructions : Serializable {
    var content: String? = null
}

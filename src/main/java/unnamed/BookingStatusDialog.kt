/*
 * Builds and shows an alert with a booking's flight status, route, and departure and arrival
 * times, formatted in the pickup's time zone.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.qup.driver.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The status of the booking's flight: route, status and times, in the pickup's time zone. */
class BookingStatusDialog(
    private val context: Context,
    private val flight: FlightInfo,
    private val is24Hour: Boolean,
    private val book: Booking
) {
    fun show() {
        // For the same time, the 24-hour pattern gives "Mar 5, 14:30" and the other gives "Mar 5,
        // 2:30 PM".
        val format = SimpleDateFormat(if (is24Hour) "MMM d, HH:mm" else "MMM d, h:mm a", Locale.getDefault())
        // Without a pickup time zone, the formatter keeps the device's default zone.
        book.pickup?.timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        // Missing parts are dropped. The route line appears when either end is known, e.g. "JFK -
        // " when only the origin is set.
        val message = listOfNotNull(
            flight.status,
            if (flight.origin != null || flight.destination != null) "${flight.origin.orEmpty()} - ${flight.destination.orEmpty()}" else null,
            flight.departuretime?.let { context.getString(R.string.flight_departure) + ": " + format.format(Date(it)) },
            flight.arrivaltime?.let { context.getString(R.string.str_flight_arrival) + ": " + format.format(Date(it)) }
        ).joinToString("\n")
        // When the flight has no ident, the title falls back to the booking's own ident.
        AlertDialog.Builder(context)
            .setTitle(flight.ident ?: book.ident)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

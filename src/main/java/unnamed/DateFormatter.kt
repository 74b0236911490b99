package unnamed

import org.joda.time.format.ISODateTimeFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Pick-up times: the server's ISO-8601 text (or a Date's toString) parsed and shown in the device's zone. */
object DateFormatter {
    /** The time the text names; text that names none ("Now") is the current time. */
    @JvmStatic
    fun parse(date: String): Date =
        try {
            ISODateTimeFormat.dateTimeParser().parseDateTime(date).toDate()
        } catch (e: IllegalArgumentException) {
            try {
                SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date) ?: Date()
            } catch (e: java.text.ParseException) {
                Date()
            }
        }

    /** The day, e.g. "Wednesday, Dec 16", as a section header shows it. */
    @JvmStatic
    fun formatDate(date: String): String = SimpleDateFormat("EEEE, MMM d", Locale.getDefault()).format(parse(date))

    /** The time of day, "14:05" with the 24-hour setting, else "2:05 PM". */
    @JvmStatic
    fun formatTime(date: String, is24Hour: Boolean): String =
        SimpleDateFormat(if (is24Hour) "HH:mm" else "h:mm a", Locale.getDefault()).format(parse(date))
}

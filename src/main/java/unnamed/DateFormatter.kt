package unnamed

import org.joda.time.format.ISODateTimeFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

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

    /** A countdown's remaining milliseconds as minutes and seconds, e.g. "04:05". */
    @JvmStatic
    fun format(ms: Long): String = String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)

    /** The day and time of a pick-up in its zone, e.g. "Jun 2, 10:00 AM" (24-hour: "Jun 2, 10:00"). */
    @JvmStatic
    fun formatPickUpTime(date: String, timezone: String?, is24Hour: Boolean): String {
        val format = SimpleDateFormat(if (is24Hour) "MMM d, HH:mm" else "MMM d, h:mm a", Locale.getDefault())
        timezone?.let { format.timeZone = TimeZone.getTimeZone(it) }
        return format.format(parse(date))
    }
}

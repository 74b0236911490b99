package unnamed

import android.content.Context
import com.qup.driver.R
import org.joda.time.format.ISODateTimeFormat
import java.text.SimpleDateFormat
import java.util.Calendar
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

    /** Whether the two calendars fall on the same day of the same month and year. */
    @JvmStatic
    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.DATE) == second.get(Calendar.DATE) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH) &&
            first.get(Calendar.YEAR) == second.get(Calendar.YEAR)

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

    /** The day and time in timeZone (the device's when null), 24-hour or with AM/PM. */
    @JvmStatic
    fun formatWithZone(date: String, timeZone: String?, is24Hour: Boolean): String =
        SimpleDateFormat(if (is24Hour) "MMM d, HH:mm" else "MMM d, h:mm a", Locale.getDefault())
            .apply { if (timeZone != null) this.timeZone = TimeZone.getTimeZone(timeZone) }.format(parse(date))

    /** A span of seconds, rounded up to whole steps of roundTo seconds when it is set, as "1 d 2 h 5 min". */
    @JvmStatic
    fun formatRelative(seconds: Long, roundTo: Long, context: Context): String {
        val total = if (roundTo > 0) (seconds + roundTo - 1) / roundTo * roundTo else seconds
        val minutes = total / 60
        val parts = ArrayList<String>()
        if (minutes >= 1440) parts.add(context.getString(R.string.duration_days, minutes / 1440))
        if (minutes % 1440 >= 60) parts.add(context.getString(R.string.duration_hours, minutes % 1440 / 60))
        if (minutes % 60 > 0 || parts.isEmpty()) parts.add(context.getString(R.string.duration_minutes, minutes % 60))
        return parts.joinToString(" ")
    }
}

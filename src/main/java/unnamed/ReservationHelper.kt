package unnamed

import android.content.Context
import com.qup.driver.DriverApplication

/** Keeps an accepted reservation in the store with its new status, so it is among the driver's trips. */
object ReservationHelper {
    fun updateReservation(context: Context, status: Int, book: Booking) {
        book.status = status
        (context.applicationContext as DriverApplication).dbSource.addBook(book)
    }
}

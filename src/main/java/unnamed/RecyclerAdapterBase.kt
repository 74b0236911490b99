package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over bookings, in pick-up time order, one row per booking id. */
abstract class RecyclerAdapterBase<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items = ArrayList<Booking>()

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].bookId.hashCode().toLong()

    fun getItemOrNull(position: Int): Booking? = items.getOrNull(position)

    fun isEmpty(): Boolean = items.isEmpty()

    fun clear() = items.clear()

    /** Adds the bookings to the list, each replacing the one with its id. */
    fun setItems(books: Collection<Booking>) = books.forEach { addOrUpdateBook(it) }

    fun removeBook(book: Booking) {
        items.removeAll { it.bookId == book.bookId }
    }

    fun addOrUpdateBook(book: Booking) {
        removeBook(book)
        val at = items.indexOfFirst { (it.pickUpTime ?: "") > (book.pickUpTime ?: "") }
        items.add(if (at < 0) items.size else at, book)
    }

    fun updateBook(book: Booking) = addOrUpdateBook(book)
}

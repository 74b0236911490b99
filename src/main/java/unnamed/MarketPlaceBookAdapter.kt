/*
 * Feeds a sectioned RecyclerView of bookings, grouping rows under title headers. getHeaderId puts
 * every new-tips booking in one group and groups the rest by the hash of their formatted pickup
 * date, and onBindHeaderViewHolder fills that group's title from the booking at the given
 * position. MyTripsViewHolder renders each booking from the booking plus settings read from
 * MainViewModel: counter picks the address format, and isAutoAssign and isAvailableFor decide the
 * fare. TitleViewHolder is inner so it can read the adapter's newTipsCount, and it asks TripsView
 * whether to show a today or tomorrow label.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.booking_list_title_item.view.*
import kotlinx.android.synthetic.main.item_my_trips.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class MarketPlaceBookAdapter(
    private val presenter: MainViewModel,
    private val fragment: TripsView,
    private val onItemClick: (Booking) -> Unit
) : RecyclerAdapterBase<RecyclerView.ViewHolder>(), SectionedAdapter<RecyclerView.ViewHolder> {

    override fun getTotalItemCount(): Int = this.itemCount

    /**
     * Header ids are hashes of a fixed key or a formatted date, so two distinct dates could in
     * principle share an id; -1 is passed through unchanged.
     */
    override fun getHeaderId(position: Int): Long {
        if (position == -1) {
            return -1
        }

        if (getItemOrNull(position)?.isNewTips == true) {
            return "newTrips".hashCode().toLong()
        } else {
            // A booking with no pickup time is grouped by the current UTC moment's Date text, so
            // it lands in the same group as bookings for the formatted date that text produces.
            val pickUpTime = getItemOrNull(position)?.pickUpTime ?: DateTime.now(DateTimeZone.UTC).toDate().toString()
            val date = DateFormatter.formatDate(pickUpTime)
            return date.hashCode().toLong()
        }
    }

    /**
     * Recounted by scanning every item on each read, and read once per new-tips title bind.
     */
    private val newTipsCount: Int
        get() {
            var result = 0
            items.forEach {
                if (it.isNewTips) {
                    result++
                }
            }
            return result
        }

    fun createTitleHolder(parent: ViewGroup): TitleViewHolder =
        TitleViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.booking_list_title_item, parent, false
            )
        )

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createTitleHolder(parent)
    }

    /**
     * The header is bound from the item at the section's position, so the title reflects that
     * booking's pickup date or new-tips flag.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleViewHolder) {
            holder.bind(
                items[position], fragment
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_trips, parent, false)
        return MyTripsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast, which holds because onCreateViewHolder only ever builds
        // MyTripsViewHolder.
        val viewHolder: MyTripsViewHolder = holder as MyTripsViewHolder
        viewHolder.bind(items[position], presenter, onItemClick)
    }

    class MyTripsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            book: Booking,
            presenter: MainViewModel,
            onItemClick: (Booking) -> Unit
        ) = with(itemView) {
            if (book.isHighLight) {
                // The highlight runs on the main dispatcher, and its callback clears isHighLight
                // so a later rebind of the same booking does not highlight it again.
                CoroutineScope(Dispatchers.Main).launch {
                    ViewUtils.highlight(view) {
                        book.isHighLight = false
                    }
                }
            }

            if (book.pickUpTime.isNullOrEmpty()) {
                tvTime.text = context.getString(R.string.word_now)
                tvTime.setTextColor(ContextCompat.getColor(context, R.color.jacksons_purple))
                viewNow.background = ViewUtils.getDrawable(context, R.drawable.bg_now_icon)
            } else {
                // The !! is backed by the null-or-empty check above.
                val startTime = DateFormatter.parse(book.pickUpTime!!)
                val timeUntilPickup = startTime.time - System.currentTimeMillis()
                if (timeUntilPickup > 0) {
                    viewNow.background = ViewUtils.getDrawable(context, R.drawable.bg_regular_icon)
                    // Truncates toward zero: a pickup 25 minutes 40 seconds away shows as 25, and
                    // 59 minutes 59 seconds shows as 59, the last value that still uses the
                    // in-minutes text.
                    val minutesUntilPickup = TimeUnit.MILLISECONDS.toMinutes(timeUntilPickup)
                    if (minutesUntilPickup < 60) {
                        tvTime.text = context.getString(R.string.word_in_minutes, minutesUntilPickup.toString())
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.scorpion))
                    } else {
                        tvTime.text = DateFormatter.formatTime(book.pickUpTime!!, presenter.isSurgeActive)
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.mine_shaft))
                    }
                } else {
                    // A pickup time at or before now is styled exactly like a booking with no
                    // time.
                    tvTime.text = context.getString(R.string.word_now)
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.jacksons_purple))
                    viewNow.background = ViewUtils.getDrawable(context, R.drawable.bg_now_icon)
                }
            }

            // pickup
            if (book.pickup == null) {
                tvPickup.text = ""
            } else {
                // A counter of 0 selects shortAddress1, and any other value selects shortAddress2.
                // The same rule is used for the destination and the extra destination.
                tvPickup.text = when {
                    presenter.counter == 0 -> book.pickup!!.shortAddress1()
                    else -> book.pickup!!.shortAddress2()
                }
            }

            //destination
            ViewUtils.hide(tvExDestination)
            // Reset before the checks because holders are reused, so a row without an extra
            // destination must not keep the previous booking's text.
            tvExDestination.text = ""
            if (book.destination?.address.isNullOrEmpty()) {
                ViewUtils.hide(tvDestination)
                tvDestination.text = ""
            } else {
                tvDestination.let {
                    ViewUtils.show(it)
                    it.text = when {
                        presenter.counter == 0 -> book.destination!!.shortAddress1()
                        else -> book.destination!!.shortAddress2()
                    }
                }
                // Only the first extra destination is shown, and only when a main destination
                // address exists.
                book.extraDestination?.let { exDestinations ->
                    if (exDestinations.isNotEmpty()) {
                        tvExDestination.let {
                            ViewUtils.show(it)
                            it.text = when {
                                presenter.counter == 0 ->
                                    exDestinations[0].shortAddress1()
                                else -> exDestinations[0].shortAddress2()
                            }
                        }
                    }
                }
            }

            // total
            val isAvailable = presenter.isAvailableFor(type = book.vehicleType)
            // Auto-assign shows the total without promo, otherwise the fare; a missing value
            // counts as 0.0.
            val total = (if (presenter.isAutoAssign) book.totalWithoutPromo else book.fare) ?: 0.0
            // Worked case: total 12.5, destination null and typeRate 0. The first clause is true,
            // but the second is false because the null destination formats to null and typeRate is
            // 0, so the total is hidden.
            val isShowTotal = (total != 0.0 || book.destination != null) &&
                    (!book.destination?.let { LocationFormatter.format(it) }.isNullOrEmpty() ||
                            (book.typeRate ?: 0) != 0)
            if (isAvailable && isShowTotal) {
                tvTotal.text =
                    FareFormatter.format(book.currencyISO, total)
                ViewUtils.show(tvTotal)
            } else {
                ViewUtils.hide(tvTotal)
            }

            ViewUtils.setOnClick(itemView) {
                // Bookings with status 0 or 1 ignore taps; any other status forwards the booking
                // to onItemClick.
                if (book.status != 0 && book.status != 1) {
                    onItemClick.invoke(book)
                }
            }
        }
    }

    inner class TitleViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            book: Booking,
            fragment: TripsView
        ) {
            with(itemView) {
                val pickUpTime = book.pickUpTime ?: DateTime.now(DateTimeZone.UTC).toDate().toString()
                val titleText = if (book.isNewTips) {
                    context.getString(R.string.booking_list_title_tips_item, newTipsCount.toString())
                } else {
                    DateFormatter.formatDate(pickUpTime)
                }
                title_text.text = titleText

                // isToday is computed before calNow is moved forward one day; evaluated
                // afterwards, calNow would already hold tomorrow's date.
                if (fragment.isShowDateLabel()) {
                    val calNow: Calendar = Calendar.getInstance()
                    val calBook = Calendar.getInstance()
                    val dateBook : Date = DateFormatter.parse(pickUpTime)
                    calBook.timeInMillis = dateBook.time
                    val now = calNow.get(Calendar.DATE)
                    val isToday = DateFormatter.isSameDay(calNow, calBook)
                    // Calendar is lenient by default, so adding a day rolls over the month: 31 Jan
                    // becomes 1 Feb. The tomorrow check below uses that rolled date.
                    calNow.set(Calendar.DATE, now + 1)
                    when {
                        isToday -> {
                            title_text_date.text = context.getString(R.string.word_today)

                        }
                        DateFormatter.isSameDay(calNow, calBook) -> {
                            title_text_date.text = context.getString(R.string.word_tomorrow)
                        }
                        else -> {
                            // Bookings neither today nor tomorrow get no date label.
                            ViewUtils.hide(title_text_date)
                        }
                    }
                } else {
                    ViewUtils.hide(title_text_date)
                }
            }
        }
    }
}

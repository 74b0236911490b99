/*
 * Binds bookings to trip rows and groups them under sticky day headers for a sectioned
 * RecyclerView. getHeaderId gives the same id to every booking whose pick-up time formats to the
 * same date. Header holders show that day's title with a today or tomorrow label. Each row shows
 * the passenger name, time until pick-up, pick-up address, VIP mark and fare, using flags from the
 * view model passed in as presenter. Because the time text is relative, startTimer rebinds all
 * rows once a minute on the main thread until disposeTimer is called.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qupworld.lib.ui.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class TripsAdapter extends RecyclerAdapterBase
        implements SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Handle of the per-minute interval; null until startTimer first subscribes, and kept in
     * disposed state after disposeTimer.
     */
    private Disposable refreshTimer;
    /**
     * View model supplying counter, surge, pending and auto-assign state to each row bind.
     */
    private final MainViewModel presenter;
    /**
     * Called with a booking id when an openable row is tapped; each bind hands it to a new
     * BookClickListener.
     */
    private final Function1<String, Unit> onItemClick;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BookViewHolder; headers are
        // bound through onBindHeaderViewHolder.
        bindBookHolder((TripsAdapter.BookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookHolder(parent, viewType);
    }

    public TripsAdapter(MainViewModel presenter, Function1<? super String, Unit> onItemClick) {
        Intrinsics.checkParameterIsNotNull(presenter, "presenter");
        Intrinsics.checkParameterIsNotNull(onItemClick, "onItemClick");
        this.presenter = presenter;
        this.onItemClick = (Function1<String, Unit>) onItemClick;
    }

    @Override
    public int getTotalItemCount() {
        return getItemCount();
    }

    /**
     * Maps a position to its day group: the int hash of the formatted pick-up date, widened to
     * long. Position -1 returns -1. With no booking at the position, or no pick-up time, it
     * formats the Date.toString() text of the current UTC instant instead, so such rows join
     * whatever group that text formats to.
     */
    @Override
    public long getHeaderId(int position) {
        long headerId;
        if (position == -1) {
            headerId = -1L;
        } else {
            Booking booking = getItemOrNull(position);
            String date;
            if (booking == null || (date = booking.getPickUpTime()) == null) {
                date = DateTime.now(DateTimeZone.UTC).toDate().toString();
                Intrinsics.checkExpressionValueIsNotNull(date, "DateTime.now(DateTimeZone.UTC).toDate().toString()");
            }
            headerId = DateFormatter.INSTANCE.formatDate(date).hashCode();
        }
        return headerId;
    }

    public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated with the parent's layout params but not attached; the caller places the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_list_title_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Any other holder type is left unbound.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header date comes from the booking at the given position, so the position must
            // be inside the item list.
            Booking booking = (Booking) getItems().get(position);
            Intrinsics.checkExpressionValueIsNotNull(booking, "items[position]");
            headerViewHolder.bindHeader(booking);
        }
    }

    public BookViewHolder createBookHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new BookViewHolder(view);
    }

    /**
     * position is passed on so bindBook can give row 0 its own background.
     */
    public void bindBookHolder(BookViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Booking booking = (Booking) getItems().get(position);
        Intrinsics.checkExpressionValueIsNotNull(booking, "items[position]");
        holder.bindBook(booking, presenter, onItemClick, position);
    }

    /**
     * Stops the per-minute rebind. It does nothing when no timer was started or it is already
     * disposed, so repeated calls are harmless.
     */
    public final void disposeTimer() {
        Disposable disposable = this.refreshTimer;
        if (disposable != null) {
            if (disposable == null) {
                Intrinsics.throwNpe();
            }

            if (!disposable.isDisposed()) {
                Disposable disposable2 = this.refreshTimer;
                if (disposable2 == null) {
                    Intrinsics.throwNpe();
                }
                disposable2.dispose();
            }
        }
    }

    /**
     * Disposing first keeps at most one interval subscribed, even across repeated onResume calls.
     * With no items nothing starts, and rows added later get no ticks until startTimer is called
     * again.
     */
    public final void startTimer() {
        disposeTimer();
        if (getItems().isEmpty()) {
            return;
        }
        // Rebind every minute so the relative pick-up times stay current
        this.refreshTimer = Observable.interval(1L, 1L, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long it) {
                // Runs on the main thread through observeOn, as RecyclerView notifications must;
                // the first tick comes one minute after subscribing.
                TripsAdapter.this.notifyDataSetChanged();
            }
        }, IgnoreErrorConsumer.INSTANCE);
    }

    /**
     * Static row holder; rootView is the same view as itemView and receives the click listener.
     */
    public static final class BookViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        public BookViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.rootView = view;
        }

        /**
         * Fills one trip row from the booking and the presenter's flags.
         */
        @SuppressLint("NewApi")
        public final void bindBook(Booking book, MainViewModel presenter, Function1<? super String, Unit> onItemClick, int position) {
            Intrinsics.checkParameterIsNotNull(book, "book");
            Intrinsics.checkParameterIsNotNull(presenter, "presenter");
            Intrinsics.checkParameterIsNotNull(onItemClick, "onItemClick");
            View itemView = this.itemView;
            // Only the row at position 0 has this background; any other row has none.
            if (position == 0) {
                this.itemView.setBackgroundResource(R.drawable.bg_trip_first_row);
            } else {
                this.itemView.setBackgroundResource(0);
            }
            TextView tvPaxName = (TextView) itemView.findViewById(R.id.tvPaxName);
            Intrinsics.checkExpressionValueIsNotNull(tvPaxName, "tvPaxName");
            String psgName = book.getPsgName();
            // An empty name counts as missing and shows the no-name string.
            boolean hasNoName = psgName == null || psgName.length() == 0;
            tvPaxName.setText(hasNoName ? itemView.getContext().getString(R.string.no_name) : book.getPsgName());
            String pickUpTime = book.getPickUpTime();
            // Without a pick-up time, the time label is empty and the now indicator has no
            // background.
            boolean hasNoPickUpTime = pickUpTime == null || pickUpTime.length() == 0;
            if (!hasNoPickUpTime) {
                // Milliseconds until pick-up: positive means ahead, zero or negative means due or
                // past, measured against the device clock at the last rebind.
                long time = DateFormatter.INSTANCE.parse(book.getPickUpTime()).getTime() - System.currentTimeMillis();
                if (time > 0L) {
                    // Truncates toward zero. Example: 1,859,000 ms ahead is 30 min 59 s and shows
                    // as 30; anything under a minute shows 0.
                    long min = TimeUnit.MILLISECONDS.toMinutes(time);
                    // Under an hour ahead shows a countdown in the urgent colour; an hour or more
                    // shows the clock time, formatted with the surge flag, in grey.
                    if (min < 60) {
                        TextView tvPickUpTime = (TextView) itemView.findViewById(R.id.tvPickUpTime);
                        Intrinsics.checkExpressionValueIsNotNull(tvPickUpTime, "tvPickUpTime");
                        tvPickUpTime.setText(itemView.getContext().getString(R.string.in_minutes, String.valueOf(min)));
                        ((TextView) itemView.findViewById(R.id.tvPickUpTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.urgent_orange));
                    } else {
                        TextView tvPickUpTime = (TextView) itemView.findViewById(R.id.tvPickUpTime);
                        Intrinsics.checkExpressionValueIsNotNull(tvPickUpTime, "tvPickUpTime");
                        tvPickUpTime.setText(DateFormatter.INSTANCE.formatTime(book.getPickUpTime(), presenter.isSurgeActive()));
                        ((TextView) itemView.findViewById(R.id.tvPickUpTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.later_grey));
                    }

                    ImageView viewNow = (ImageView) itemView.findViewById(R.id.viewNow);
                    Intrinsics.checkExpressionValueIsNotNull(viewNow, "viewNow");
                    ViewUtils.setNowIndicator(viewNow);
                } else {
                    // -300000 ms is five minutes. Up to five minutes past shows now in green, and
                    // later shows overdue in orange. Example: 4 minutes late is -240000, still
                    // now; exactly 0 also lands here as now.
                    if (time > -300000L) {
                        TextView tvPickUpTime = (TextView) itemView.findViewById(R.id.tvPickUpTime);
                        Intrinsics.checkExpressionValueIsNotNull(tvPickUpTime, "tvPickUpTime");
                        tvPickUpTime.setText(itemView.getContext().getString(R.string.now));
                        ((TextView) itemView.findViewById(R.id.tvPickUpTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.now_green));
                    } else {
                        TextView tvPickUpTime = (TextView) itemView.findViewById(R.id.tvPickUpTime);
                        Intrinsics.checkExpressionValueIsNotNull(tvPickUpTime, "tvPickUpTime");
                        tvPickUpTime.setText(itemView.getContext().getString(R.string.pickup_overdue));
                        ((TextView) itemView.findViewById(R.id.tvPickUpTime)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.urgent_orange));
                    }

                    ImageView viewNow = (ImageView) itemView.findViewById(R.id.viewNow);
                    Intrinsics.checkExpressionValueIsNotNull(viewNow, "viewNow");
                    ViewUtils.setNowIndicator(viewNow);
                }
            } else {
                ((TextView) itemView.findViewById(R.id.tvPickUpTime)).setText("");
                itemView.findViewById(R.id.viewNow).setBackgroundResource(0);
            }

            if (book.getPickup() != null) {

                // A counter of 0 selects the first short address form; any other value selects the
                // second.
                if (presenter.getCounter() == 0) {
                    TextView tvPickUp = (TextView) itemView.findViewById(R.id.tvPickUp);
                    Intrinsics.checkExpressionValueIsNotNull(tvPickUp, "tvPickUp");
                    BookingLocation pickup = book.getPickup();
                    if (pickup == null) {
                        Intrinsics.throwNpe();
                    }
                    tvPickUp.setText(pickup.shortAddress1());

                } else {
                    TextView tvPickUp = (TextView) itemView.findViewById(R.id.tvPickUp);
                    Intrinsics.checkExpressionValueIsNotNull(tvPickUp, "tvPickUp");
                    BookingLocation pickup = book.getPickup();
                    if (pickup == null) {
                        Intrinsics.throwNpe();
                    }
                    tvPickUp.setText(pickup.shortAddress2());
                }

            } else {
                TextView tvPickUp = (TextView) itemView.findViewById(R.id.tvPickUp);
                Intrinsics.checkExpressionValueIsNotNull(tvPickUp, "tvPickUp");
                tvPickUp.setText("");
            }

            ImageView imgVip = (ImageView) itemView.findViewById(R.id.imgVip);
            Intrinsics.checkExpressionValueIsNotNull(imgVip, "imgVip");
            // Rank 1 shows the VIP icon; any other rank removes it from layout with GONE.
            imgVip.setVisibility(book.getRank() == 1 ? View.VISIBLE : View.GONE);
            TextView tvETAFare = (TextView) itemView.findViewById(R.id.tvETAFare);
            boolean isPending = presenter.isPending(book.getVehicleType());
            double amount;
            // Auto-assign uses the total without promotion, otherwise the fare; either one missing
            // becomes 0.0.
            if (presenter.isAutoAssign()) {
                Double totalWithoutPromo = book.getTotalWithoutPromo();
                if (totalWithoutPromo != null) {
                    amount = totalWithoutPromo;
                } else {
                    amount = 0.0;
                }
            } else {
                Double fare = book.getFare();
                if (fare != null) {
                    amount = fare;
                } else {
                    amount = 0.0;
                }
            }
            // hasNoDestination is true when the destination is missing or formats to empty text.
            boolean hasNoDestination;
            if (book.getDestination() != null) {
                BookingLocation destination = book.getDestination();
                CharSequence destinationText = null;
                if (destination != null) {
                    destinationText = LocationFormatter.format(destination);
                }
                hasNoDestination = destinationText == null || destinationText.length() == 0;
            } else {
                hasNoDestination = true;
            }
            boolean hidesFare = false;

            // No fare, no destination and no rate type: the fare is not shown
            if (amount == 0.0 && hasNoDestination) {
                // Example: fare 0.0, no destination and typeRate 2 leave hidesFare false, so a
                // pending booking still shows 0.0; typeRate null or 0 hides it.
                Integer typeRate = book.getTypeRate();
                // A null typeRate counts as 0. hidesFare ends up true only when fare, destination and
                // rate type are all absent.
                hidesFare = (typeRate != null ? typeRate : 0) == 0;
            }
            // The fare is shown only when the vehicle type is pending and hidesFare is false.
            if (isPending && !hidesFare) {
                // Formatted with the booking's currency code and the amount chosen above.
                tvETAFare.setText(FareFormatter.INSTANCE.format(book.getCurrencyISO(), amount));
                ViewUtils.show(tvETAFare);
            } else {
                ViewUtils.hide(tvETAFare);
            }

            // A new listener is set on each bind, so a recycled row opens the booking it now
            // shows.
            ViewUtils.setOnClick(this.rootView, new BookClickListener(book, onItemClick));

        }

    }

    /**
     * Inner header holder showing the formatted day and, for today or tomorrow, a word label.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

        /**
         * A null pick-up time stands for the current UTC time, in the title and in the day
         * comparison.
         */
        public final void bindHeader(Booking book) {
            Intrinsics.checkParameterIsNotNull(book, "book");
            View itemView = this.itemView;
            String date = book.getPickUpTime();
            if (date == null) {
                date = DateTime.now(DateTimeZone.UTC).toDate().toString();
                Intrinsics.checkExpressionValueIsNotNull(date, "DateTime.now(DateTimeZone.UTC).toDate().toString()");
            }
            View titleText = itemView.findViewById(R.id.title_text);
            Intrinsics.checkExpressionValueIsNotNull(titleText, "title_text");

            ((android.widget.TextView) titleText).setText(DateFormatter.INSTANCE.formatDate(date));
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            // cal2 holds the pick-up instant parsed from the same text used for the title.
            cal2.setTimeInMillis(DateFormatter.INSTANCE.parse(date).getTime());
            // The today and tomorrow tests compare the whole date. Calendar rolls over at month
            // end, so on 31 Jan the next day is 1 Feb.
            int day = cal1.get(Calendar.DATE);
            boolean isToday = DateFormatter.INSTANCE.isSameDay(cal1, cal2);
            // cal1 now points to the same time tomorrow, for the second comparison.
            cal1.set(Calendar.DATE, day + 1);
            if (isToday) {
                View titleTextDate = itemView.findViewById(R.id.title_text_date);
                Intrinsics.checkExpressionValueIsNotNull(titleTextDate, "title_text_date");
                ((android.widget.TextView) titleTextDate).setText(itemView.getContext().getString(R.string.word_today));
            } else if (DateFormatter.INSTANCE.isSameDay(cal1, cal2)) {
                View titleTextDate = itemView.findViewById(R.id.title_text_date);
                Intrinsics.checkExpressionValueIsNotNull(titleTextDate, "title_text_date");
                ((android.widget.TextView) titleTextDate).setText(itemView.getContext().getString(R.string.word_tomorrow));
            } else {
                View titleTextDate = itemView.findViewById(R.id.title_text_date);
                Intrinsics.checkExpressionValueIsNotNull(titleTextDate, "title_text_date");
                // Days other than today and tomorrow hide the word label.
                ViewUtils.hide(titleTextDate);
            }

        }

    }

}

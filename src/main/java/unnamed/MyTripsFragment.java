/*
 * Shows a paged list of bookings in a pull-to-refresh RecyclerView with sticky day headers, and
 * shows an empty-state text and image when there are none. Bookings arrive two ways. The view
 * model's trip list LiveData replaces the whole list through showBooks. Bus events either edit
 * single rows in onBookUpdated or trigger a reload in onRefreshEvent. onViewCreated must run
 * first, because it builds the adapter that every later method reads. onResume and onPause start
 * and stop the adapter's per-minute rebind timer, and views are looked up through a cache that is
 * cleared when the view is destroyed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qup.driver.ui.trip_detail.TripDetailActivity;
import com.qupworld.lib.ui.TextView;
import com.squareup.otto.Subscribe;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MyTripsFragment extends BaseMvvmFragment<MainViewModel> {
    /**
     * Number of bookings requested per page; the constructor fixes it at 20 and every loadTrips
     * call passes it.
     */
    private final int pageSize;
    /**
     * Page passed to loadTrips; pull-to-refresh resets it to 0 before fetching.
     */
    private int pageIndex;
    /**
     * Set to true when a pull-to-refresh starts.
     */
    private boolean loading;
    /**
     * Computed once in onViewCreated; together with the view model's declined flag it decides
     * which empty-state text and image are shown.
     */
    private boolean hasVehicle;
    /**
     * Created in setupAdapter. Each method that reads it throws
     * UninitializedPropertyAccessException while it is still null, so they must run after
     * onViewCreated.
     */
    public TripsAdapter adapter;
    /**
     * Lazily created map from view id to looked-up view, filled by findViewById and emptied by
     * clearViewCache.
     */
    private HashMap viewCache;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The view model must already be set; a null one throws NullPointerException here and at
        // each later lookup.
        MainViewModel viewModel = this.getViewModel();
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        Vehicle vehicle = viewModel.getVehicle();
        boolean hasVehicle;
        if (vehicle != null) {
            MainViewModel currentViewModel = this.getViewModel();
            if (currentViewModel == null) {
                Intrinsics.throwNpe();
            }

            Vehicle currentVehicle = currentViewModel.getVehicle();
            // hasVehicle is true only when a vehicle exists and its hashCode is non-zero.
            hasVehicle = (currentVehicle != null ? currentVehicle.hashCode() : 0) != 0;
        } else {
            hasVehicle = false;
        }

        // Stored for the life of this view; the flag is only recomputed when the view is created
        // again.
        this.hasVehicle = hasVehicle;
        MainViewModel tripsViewModel = this.getViewModel();
        if (tripsViewModel == null) {
            Intrinsics.throwNpe();
        }

        // The fragment is the lifecycle owner, so each emitted list reaches showBooks only while
        // the fragment is started. showBooks reads the adapter, which setupAdapter below creates
        // before the fragment starts.
        tripsViewModel.getTripList().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                this.onTripsChanged((List) o);
            }

            public final void onTripsChanged(List it) {
                setBooks(MyTripsFragment.this, it);
            }
        });
        // setupAdapter runs before loadBooks, so the adapter and refresh listener exist before the
        // first page is requested.
        this.setupAdapter();
        this.loadBooks();
    }

    /**
     * Replaces the displayed list with a newly loaded one. When the swipe spinner is still on, the
     * load came from a refresh, so existing rows are cleared first; the spinner is then stopped in
     * every case. A null or empty list shows the empty-state text and image. The text is set to
     * the no-confirmed-trips message unless the view model reports declined while a vehicle is
     * present, in which case the text keeps its previous value.
     */
    private final void showBooks(List books) {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "swipeRefreshLayout");
        if (refreshLayout.isRefreshing()) {
            TripsAdapter tripsAdapter = this.adapter;
            if (tripsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            tripsAdapter.clear();
        }

        SwipeRefreshLayout refreshLayout2 = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        Intrinsics.checkExpressionValueIsNotNull(refreshLayout2, "swipeRefreshLayout");
        refreshLayout2.setRefreshing(false);
        if (books != null && !books.isEmpty()) {
            TextView tvNoMyTrips = (TextView) this.findViewById(R.id.tvNoMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(tvNoMyTrips, "tvNoMyTrips");
            ViewUtils.hide(tvNoMyTrips);
            AppCompatImageView imvNoConfirmed = (AppCompatImageView) this.findViewById(R.id.imvNoConfirmed);
            Intrinsics.checkExpressionValueIsNotNull(imvNoConfirmed, "imvNoConfirmed");
            ViewUtils.hide(imvNoConfirmed);
            this.updateBookList(books);
        } else {
            TextView tvNoMyTrips = (TextView) this.findViewById(R.id.tvNoMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(tvNoMyTrips, "tvNoMyTrips");
            ViewUtils.show(tvNoMyTrips);
            AppCompatImageView imvNoConfirmed = (AppCompatImageView) this.findViewById(R.id.imvNoConfirmed);
            Intrinsics.checkExpressionValueIsNotNull(imvNoConfirmed, "imvNoConfirmed");
            ViewUtils.show(imvNoConfirmed);
            MainViewModel viewModel = this.getViewModel();
            if (viewModel == null) {
                Intrinsics.throwNpe();
            }

            // Example: declined true with hasVehicle true skips the setText; declined false always
            // sets it.
            if (!viewModel.isDeclined() || !this.hasVehicle) {
                TextView tvNoMyTrips2 = (TextView) this.findViewById(R.id.tvNoMyTrips);
                Intrinsics.checkExpressionValueIsNotNull(tvNoMyTrips2, "tvNoMyTrips");
                tvNoMyTrips2.setText(this.getString(R.string.no_confirmed_trips));
            }
        }

    }

    /**
     * Called by the event bus with one changed booking, and its update status picks the adapter
     * edit. Statuses -2, -1 and 4 remove the booking, 1 and 3 add or update it, and 2 removes it
     * and then updates it. Any other value leaves the rows unchanged. The empty state is
     * recomputed afterwards in every case, even when no edit was made.
     */
    @Subscribe
    public final void onBookUpdated(BookUpdateEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        Booking book = event.getBook();
        switch (book.getUpdateStatus()) {
            case -2:
            case -1:
            case 4: {
                TripsAdapter tripsAdapter = this.adapter;
                if (tripsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter.removeBook(book);
                TripsAdapter tripsAdapter2 = this.adapter;
                if (tripsAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter2.notifyDataSetChanged();
                break;
            }
            case 1:
            case 3: {
                TripsAdapter tripsAdapter = this.adapter;
                if (tripsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter.addOrUpdateBook(book);
                TripsAdapter tripsAdapter2 = this.adapter;
                if (tripsAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter2.notifyDataSetChanged();
                break;
            }
            // Status 2 runs removeBook and then updateBook in this order before a single notify.
            case 2: {
                TripsAdapter tripsAdapter = this.adapter;
                if (tripsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter.removeBook(book);
                tripsAdapter = this.adapter;
                if (tripsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter.updateBook(book);
                tripsAdapter = this.adapter;
                if (tripsAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                }

                tripsAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }

        TripsAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // Unlike showBooks, this also toggles the list itself: shown when rows remain, hidden when
        // none do.
        if (!currentAdapter.isEmpty()) {
            TextView tvNoMyTrips = (TextView) this.findViewById(R.id.tvNoMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(tvNoMyTrips, "tvNoMyTrips");
            ViewUtils.hide(tvNoMyTrips);
            AppCompatImageView imvNoConfirmed = (AppCompatImageView) this.findViewById(R.id.imvNoConfirmed);
            Intrinsics.checkExpressionValueIsNotNull(imvNoConfirmed, "imvNoConfirmed");
            ViewUtils.hide(imvNoConfirmed);
            ViewUtils.show(this.findViewById(R.id.rvMyTrips));
        } else {
            TextView tvNoMyTrips = (TextView) this.findViewById(R.id.tvNoMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(tvNoMyTrips, "tvNoMyTrips");
            ViewUtils.show(tvNoMyTrips);
            MainViewModel viewModel = this.getViewModel();
            if (viewModel == null) {
                Intrinsics.throwNpe();
            }

            // Here the image appears only when declined and a vehicle is present. Otherwise only
            // the text shows, set to the no-confirmed-trips message; for example, declined false
            // gives the text alone.
            if (viewModel.isDeclined() && this.hasVehicle) {
                AppCompatImageView imvNoConfirmed = (AppCompatImageView) this.findViewById(R.id.imvNoConfirmed);
                Intrinsics.checkExpressionValueIsNotNull(imvNoConfirmed, "imvNoConfirmed");
                ViewUtils.show(imvNoConfirmed);
            } else {
                TextView tvNoMyTrips2 = (TextView) this.findViewById(R.id.tvNoMyTrips);
                Intrinsics.checkExpressionValueIsNotNull(tvNoMyTrips2, "tvNoMyTrips");
                tvNoMyTrips2.setText(this.getString(R.string.no_confirmed_trips));
            }

            TripsAdapter tripsAdapter = this.adapter;
            if (tripsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            // This notification also reaches the StickyHeaderObserver registered in setupAdapter,
            // which forwards it to the header decoration.
            tripsAdapter.notifyDataSetChanged();
            RecyclerView rvMyTrips = (RecyclerView) this.findViewById(R.id.rvMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(rvMyTrips, "rvMyTrips");
            ViewUtils.hide(rvMyTrips);
        }

    }

    /**
     * setHasStableIds must come before setAdapter, because RecyclerView throws if the adapter
     * already has observers. The list is vertical. The sticky headers are added before the
     * divider, so they draw first.
     */
    private final void setupAdapter() {
        MainViewModel viewModel = this.getViewModel();
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        MainViewModel pre = viewModel;
        // Row clicks on an openable booking reach TripClickHandler with the booking id.
        Function1<String, Unit> clickHandler = (Function1) (new MyTripsFragment.TripClickHandler());
        // The view model is the adapter's presenter; bindBook reads its counter, surge, pending
        // and auto-assign state.
        this.adapter = new TripsAdapter(pre, clickHandler);
        TripsAdapter tripsAdapter = this.adapter;
        if (tripsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        tripsAdapter.setHasStableIds(true);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rvMyTrips);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvMyTrips");
        TripsAdapter adapterToSet = this.adapter;
        if (adapterToSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter(adapterToSet);
        recyclerView = (RecyclerView) this.findViewById(R.id.rvMyTrips);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvMyTrips");
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        // Needs a non-null activity; calling this while the fragment is detached throws
        // NullPointerException.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapterToSet = this.adapter;
        if (adapterToSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // The RecyclerView draws with this instance and StickyHeaderObserver notifies it, so
        // adapter changes reach the object that draws the headers.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapterToSet);
        ((RecyclerView) this.findViewById(R.id.rvMyTrips)).addItemDecoration(decoration);
        RecyclerView tripsList = (RecyclerView) this.findViewById(R.id.rvMyTrips);
        FragmentActivity currentActivity = this.getActivity();
        if (currentActivity == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(currentActivity, "activity!!");
        tripsList.addItemDecoration(new DividerItemDecoration(currentActivity, DividerItemDecoration.VERTICAL));
        tripsAdapter = this.adapter;
        if (tripsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // The observer forwards only whole-dataset changes, which is the notification every call
        // in this fragment uses.
        tripsAdapter.registerAdapterDataObserver(new StickyHeaderObserver(decoration));
        ((SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                setPage(MyTripsFragment.this, 0);
                setLoading(MyTripsFragment.this, true);
                ((SwipeRefreshLayout) MyTripsFragment.this.findViewById(R.id.swipeRefreshLayout)).setColorSchemeResources(R.color.refresh_indicator, R.color.refresh_indicator, R.color.refresh_indicator);
                requestBooks(MyTripsFragment.this, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        TripsAdapter tripsAdapter = this.adapter;
        if (tripsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // Restarts the per-minute rebind; onPause disposes it, so no ticks arrive while the
        // fragment is paused.
        tripsAdapter.startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        TripsAdapter tripsAdapter = this.adapter;
        if (tripsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // Paired with startTimer in onResume.
        tripsAdapter.disposeTimer();
    }

    /**
     * A list with rows makes the RecyclerView visible and goes to the adapter through setItems,
     * followed by a full notifyDataSetChanged so rows and sticky headers redraw. An empty list
     * hides the RecyclerView.
     */
    private final void updateBookList(List books) {
        Collection bookCollection = books;
        if (!bookCollection.isEmpty()) {
            RecyclerView rvMyTrips = (RecyclerView) this.findViewById(R.id.rvMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(rvMyTrips, "rvMyTrips");
            ViewUtils.show(rvMyTrips);
            TripsAdapter tripsAdapter = this.adapter;
            if (tripsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            tripsAdapter.setItems(bookCollection);
            tripsAdapter = this.adapter;
            if (tripsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            tripsAdapter.notifyDataSetChanged();
        } else {
            RecyclerView rvMyTrips = (RecyclerView) this.findViewById(R.id.rvMyTrips);
            Intrinsics.checkExpressionValueIsNotNull(rvMyTrips, "rvMyTrips");
            ViewUtils.hide(rvMyTrips);
        }

    }

    /**
     * Requests the page at pageIndex with pageSize rows. Results come back through the trip list
     * LiveData observed in onViewCreated, not as a return value. Example: after pull-to-refresh
     * this becomes loadTrips(0, 20, true).
     */
    private final void fetchBooks(boolean isNext) {
        MainViewModel viewModel = this.getViewModel();
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        viewModel.loadTrips(this.pageIndex, this.pageSize, isNext);
    }

    /**
     * Initial load made from onViewCreated, with isNext false.
     */
    private final void loadBooks() {
        requestBooks(this, false);
    }

    /**
     * Bus-triggered reload. Turning the spinner on first makes showBooks treat the result as a
     * refresh and clear the old rows; pageIndex is passed as it stands, not reset.
     */
    @Subscribe
    public final void onRefreshEvent(BookListRefreshEvent model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "swipeRefreshLayout");
        refreshLayout.setRefreshing(true);
        this.fetchBooks(false);
    }

    /**
     * Only the page size is set here; views and the adapter do not exist until onViewCreated.
     */
    @Inject
    public MyTripsFragment() {
        this.pageSize = 20;
    }

    /**
     * Static accessors that let the anonymous observer and refresh listener reach this fragment's
     * private state and methods.
     */
    public static final void setPage(MyTripsFragment fragment, int page) {
        fragment.pageIndex = page;
    }

    /**
     * Entry point for each trip list the LiveData emits.
     */
    public static final void setBooks(MyTripsFragment fragment, List bookings) {
        fragment.showBooks(bookings);
    }

    public static final void setLoading(MyTripsFragment fragment, boolean isLoading) {
        fragment.loading = isLoading;
    }

    public static final void requestBooks(MyTripsFragment fragment, boolean isNext) {
        fragment.fetchBooks(isNext);
    }

    /**
     * Receives a booking id from a row click and opens TripDetailActivity with it under the
     * eventAssignReser extra.
     */
    private final class TripClickHandler extends Lambda implements Function1 {
        @Override
        public Object invoke(Object o) {
            invoke((String) o);
            return Unit.INSTANCE;
        }

        public final void invoke(String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // Built from getActivity(), so the fragment must be attached when the click arrives.
            Intent intent = new Intent(MyTripsFragment.this.getActivity(), TripDetailActivity.class);
            intent.putExtra("eventAssignReser", it);
            MyTripsFragment.this.startActivity(intent);
        }

        TripClickHandler() {
            super(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_trips;
    }

    /**
     * Empties the lookup cache but keeps the map for reuse.
     */
    @Override
    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    /**
     * Cached views belong to the destroyed hierarchy. Clearing the cache makes lookups after the
     * view is recreated find the new views instead of the old ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Looks the id up in the cache, falling back to the fragment's root view and caching the
     * result. It returns null without caching when the fragment has no view. A null from the root
     * view is cached, but since get then returns null, the lookup repeats next time. Callers
     * passing a null result to checkExpressionValueIsNotNull throw IllegalStateException.
     */
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}

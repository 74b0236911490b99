/*
 * Shows one injected booking to a driver and lets them accept it, query its flight, read notes and
 * services, and view its route on a map. onViewCreated fills the info pane through bindBookInfo,
 * wires the click handlers and observes three view model events. The return-code event drives
 * handleReturnCode, which turns each code into a message, an event-bus post or a new screen. The
 * navigate icon swaps the info pane for the map pane, where initMap loads the map once and
 * showBookRoute draws markers and the decoded route; the back icon and onBackPressed swap back.
 * All view access goes through findCachedViewById, whose cache is emptied in onDestroyView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.qup.driver.ui.bookings.BooksActivity;
import com.qup.driver.ui.note.NoteActivity;
import com.qupworld.lib.ui.TextView;
import com.qupworld.mapprovider.map.QUpMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class BookDetailFragment extends BaseMvvmFragment<BookDetailViewModel> {

    /**
     * Maps layout ids to views already found under getView(). findCachedViewById fills it lazily
     * and onDestroyView empties it, so a recreated view is not handed views from the destroyed
     * hierarchy.
     */
    private HashMap viewCache;

    /**
     * Within this class only onMapLoaded sets it, and only to true. While it is true initMap
     * returns at once, so the map is loaded at most once per fragment instance after the first
     * load completes.
     */
    private boolean mapReady;

    /**
     * Markers currently on the map. Each is kept so showBookRoute can remove the old one before
     * adding its replacement; without that, every redraw would stack another marker on the same
     * spot.
     */
    private MapMarker<Object> pickupMarker;
    private MapMarker<Object> destinationMarker;
    private MapMarker<Object> extraDestinationMarker;

    /**
     * Native polyline handles returned by addPolyline. They are stored as Object because the map
     * view may hand back either SDK's Polyline type; clearPolylines checks the type before
     * removing each one.
     */
    private ArrayList<Object> polylines = new ArrayList<Object>();

    /**
     * Injected booking that every binding and handler reads. onViewCreated binds nothing when it
     * is null, and many readers further down throw NullPointerException through
     * Intrinsics.throwNpe if it is null by then.
     */
    @Inject
    public Booking booking;

    @Inject
    public BookDetailFragment() {

    }

    /**
     * Called with true from onMapLoaded; see mapReady for the effect on initMap.
     */
    public final void setMapReady(boolean ready) {
        this.mapReady = ready;
    }

    /**
     * Binds the booking first, then the click handlers, then the view model observers. Every
     * handler below reads views through findCachedViewById, so they must not run after onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setHasOptionsMenu(true);
        // With no booking the fragment stops here: no view is bound, no click handler is set and
        // no view model event is observed, so the screen keeps whatever the layout declares.
        if (booking == null) {
            return;
        } else {
            // Binding runs before the click handlers below are wired, so bindBookInfo's own
            // handlers on tvNote and tvAdditional, and its location request, are set up first.
            this.bindBookInfo();
            ImageButton closeButton = (ImageButton) this.findCachedViewById(R.id.imv_close);
            Intrinsics.checkExpressionValueIsNotNull(closeButton, "imv_close");

            // The close icon and the book-id text both finish the hosting activity. getActivity()
            // is null once the fragment is detached, and the tap then does nothing.
            class CloseClickListener extends Lambda implements Function1 {
                CloseClickListener() {
                    super(1);
                }

                /**
                 * Generic Function1 entry point: it casts the argument to View, delegates to the
                 * typed overload and returns Unit, as a Kotlin callback must. Every Lambda
                 * subclass in this class follows the same two-method pattern.
                 */
                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    FragmentActivity activity = BookDetailFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                }
            }

            ViewUtils.setOnClick(closeButton, new CloseClickListener());
            TextView bookIdView = (TextView) this.findCachedViewById(R.id.tvBookId);
            Intrinsics.checkExpressionValueIsNotNull(bookIdView, "tvBookId");

            class BookIdClickListener extends Lambda implements Function1 {
                BookIdClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    FragmentActivity activity = BookDetailFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                }
            }

            ViewUtils.setOnClick(bookIdView, new BookIdClickListener());
            AppCompatButton acceptButton = (AppCompatButton) this.findCachedViewById(R.id.btn_accept);
            Intrinsics.checkExpressionValueIsNotNull(acceptButton, "btn_accept");

            class AcceptClickListener extends Lambda implements Function1 {
                AcceptClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // Accepting is asynchronous: accept() first waits for a device location, so
                    // nothing reaches the view model until that location callback fires.
                    BookDetailFragment.this.accept();
                }
            }

            ViewUtils.setOnClick(acceptButton, new AcceptClickListener());
            TextView flightView = (TextView) this.findCachedViewById(R.id.tvFlight);
            Intrinsics.checkExpressionValueIsNotNull(flightView, "tvFlight");

            class FlightClickListener extends Lambda implements Function1 {
                FlightClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    Booking currentBooking = BookDetailFragment.this.booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    CharSequence ident = (CharSequence) currentBooking.getIdent();
                    // A flight query is sent only for a non-empty ident; a null or empty ident
                    // makes the tap a no-op. The three arguments are re-read from booking, so each
                    // may be null by the time it is passed.
                    if (ident != null && ident.length() != 0) {
                        BaseViewModel baseViewModel = BookDetailFragment.this.getViewModel();
                        if (baseViewModel == null) {
                            Intrinsics.throwNpe();
                        }

                        BookDetailViewModel viewModel = (BookDetailViewModel) baseViewModel;
                        Booking flightBooking = BookDetailFragment.this.booking;
                        String flightIdent = flightBooking != null ? flightBooking.getIdent() : null;
                        flightBooking = BookDetailFragment.this.booking;
                        Long departureTime = flightBooking != null ? flightBooking.getDepartureTime() : null;
                        flightBooking = BookDetailFragment.this.booking;
                        viewModel.updateFlight(flightIdent, departureTime, flightBooking != null ? flightBooking.getFaFlightID() : null);
                    }

                }
            }

            ViewUtils.setOnClick(flightView, new FlightClickListener());
            ImageView navigateView = (ImageView) this.findCachedViewById(R.id.imvNavigate);
            Intrinsics.checkExpressionValueIsNotNull(navigateView, "imvNavigate");

            class NavigateClickListener extends Lambda implements Function1 {
                NavigateClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // initMap is called on every tap, but after the first successful load it
                    // returns at once. The pane swap below happens immediately, before the map has
                    // finished loading.
                    BookDetailFragment.this.initMap();
                    ConstraintLayout bookInfoView = (ConstraintLayout) BookDetailFragment.this.findCachedViewById(R.id.viewBookInfo);
                    Intrinsics.checkExpressionValueIsNotNull(bookInfoView, "viewBookInfo");
                    ViewUtils.hide((View) bookInfoView);
                    View mapsView = BookDetailFragment.this.findCachedViewById(R.id.viewMaps);
                    Intrinsics.checkExpressionValueIsNotNull(mapsView, "viewMaps");
                    ViewUtils.show(mapsView);
                }


            }
            ViewUtils.setOnClick(navigateView, new NavigateClickListener());
            ImageView backView = (ImageView) this.findCachedViewById(R.id.imvBack);
            Intrinsics.checkExpressionValueIsNotNull(backView, "imvBack");

            class BackClickListener extends Lambda implements Function1 {
                BackClickListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object view) {
                    invoke((View) view);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // Reverses the navigate tap: the info pane becomes visible and the map pane
                    // hidden. The map itself, its markers and mapReady are left as they are, so
                    // the next navigate tap shows the same map without reloading.
                    ConstraintLayout bookInfoView = (ConstraintLayout) BookDetailFragment.this.findCachedViewById(R.id.viewBookInfo);
                    Intrinsics.checkExpressionValueIsNotNull(bookInfoView, "viewBookInfo");
                    ViewUtils.show((View) bookInfoView);
                    View mapsView = BookDetailFragment.this.findCachedViewById(R.id.viewMaps);
                    Intrinsics.checkExpressionValueIsNotNull(mapsView, "viewMaps");
                    ViewUtils.hide(mapsView);
                }
            }

            ViewUtils.setOnClick(backView, new BackClickListener());
            BaseViewModel baseViewModel = this.getViewModel();
            if (baseViewModel == null) {
                Intrinsics.throwNpe();
            }

            // Observed with the fragment itself as lifecycle owner. Every BookingResult the view
            // model emits on this event is passed to handleReturnCode, which picks the message or
            // screen change by its return code.
            LiveEvent<BookingResult> returnCodeEvent = ((BookDetailViewModel) baseViewModel).getReturnCodeEvent();
            LifecycleOwner owner = this;
            returnCodeEvent.observe(owner, (Observer) (new Observer() {
                public final void onReturnCode(BookingResult it) {
                    BookDetailFragment fragment = BookDetailFragment.this;
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    fragment.handleReturnCode(it);
                }

                @Override
                public void onChanged(Object value) {
                    this.onReturnCode((BookingResult) value);
                }
            }));
            BaseViewModel dispatchViewModel = this.getViewModel();
            if (dispatchViewModel == null) {
                Intrinsics.throwNpe();
            }

            ((BookDetailViewModel) dispatchViewModel).getDispatchStateEvent().observe(owner, (Observer) (new Observer() {
                // Each dispatch state opens a new BookingStatusDialog built from the activity, the
                // state, the view model's 24-hour preference and the booking. A null activity,
                // view model or booking throws NullPointerException here instead of showing the
                // dialog.
                public final void onDispatchState(FlightInfo state) {
                    FragmentActivity activity = BookDetailFragment.this.getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                    Context context = activity;
                    Intrinsics.checkExpressionValueIsNotNull(state, "it");
                    BaseViewModel stateViewModel = BookDetailFragment.this.getViewModel();
                    if (stateViewModel == null) {
                        Intrinsics.throwNpe();
                    }

                    boolean is24HourFormat = ((BookDetailViewModel) stateViewModel).is24HourFormat();
                    Booking currentBooking = BookDetailFragment.this.booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    (new BookingStatusDialog(context, state, is24HourFormat, currentBooking)).show();
                }

                @Override
                public void onChanged(Object value) {
                    this.onDispatchState((FlightInfo) value);
                }
            }));
            BaseViewModel distanceViewModel = this.getViewModel();
            if (distanceViewModel == null) {
                Intrinsics.throwNpe();
            }

            ((BookDetailViewModel) distanceViewModel).getDistanceEvent().observe(owner, (Observer) (new Observer() {
                public final void onDistance(DistanceResult it) {
                    // The distance result first hides the direction progress view, then writes the
                    // distance, converted by formatDistance to km or mi, next to the address.
                    View progressView = BookDetailFragment.this.findCachedViewById(R.id.pgDirection);
                    Intrinsics.checkExpressionValueIsNotNull(progressView, "pgDirection");
                    ViewUtils.hide(progressView);
                    android.widget.TextView distanceView = (android.widget.TextView) BookDetailFragment.this.findCachedViewById(R.id.tvDistanceToAddress);
                    Intrinsics.checkExpressionValueIsNotNull(distanceView, "tvDistanceToAddress");
                    distanceView.setText((CharSequence) BookDetailFragment.this.formatDistance(it.getDistance()));

                }

                @Override
                public void onChanged(Object value) {
                    this.onDistance((DistanceResult) value);
                }
            }));
            ImageView navigateIcon = (ImageView) this.findCachedViewById(R.id.imvNavigate);
            Intrinsics.checkExpressionValueIsNotNull(navigateIcon, "imvNavigate");
            // Keeps the back button level with the navigate icon.
            navigateIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // getLocationOnScreen fills [x, y] and only y is used. Example: a navigate
                    // icon at y = 400 puts the back icon's y at 335. The listener is never
                    // removed, so this runs again after every layout pass of the icon's view tree.
                    int[] location = new int[2];
                    ((ImageView) BookDetailFragment.this.findCachedViewById(R.id.imvNavigate)).getLocationOnScreen(location);
                    int navigateY = location[1];
                    ImageView backIcon = (ImageView) BookDetailFragment.this.findCachedViewById(R.id.imvBack);
                    Intrinsics.checkExpressionValueIsNotNull(backIcon, "imvBack");
                    backIcon.setY((float) navigateY - (float) 65);
                }
            });
        }
    }

    /**
     * Requests the device location, and when it arrives hands the booking and that location to
     * updateLocation. The callback drops a null location and also returns if the fragment was
     * detached while waiting, so nothing is sent for a fragment that has left its activity.
     */
    private final void accept() {
        class AcceptLocationCallback extends Lambda implements Function1 {
            AcceptLocationCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object location) {
                invoke((Location) location);
                return Unit.INSTANCE;
            }

            public final void invoke(Location location) {
                if (BookDetailFragment.this.isAdded() && location != null) {
                    BaseViewModel baseViewModel = BookDetailFragment.this.getViewModel();
                    if (baseViewModel == null) {
                        Intrinsics.throwNpe();
                    }

                    BookDetailViewModel viewModel = (BookDetailViewModel) baseViewModel;
                    Booking currentBooking = BookDetailFragment.this.booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    viewModel.updateLocation(currentBooking, location);
                }

            }
        }

        this.requestLocation(new AcceptLocationCallback());
    }

    /**
     * Loads the map only while mapReady is false. requestLocation first supplies a starting
     * position (null when no location comes back), then loadMap runs in the child fragment manager
     * with the view model's map type. Because mapReady turns true only inside onMapLoaded, a
     * second tap before loading finishes passes this check again.
     */
    private final void initMap() {
        if (!this.mapReady) {
            class MapReadyCallback extends Lambda implements Function1 {
                MapReadyCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object location) {
                    invoke((Location) location);
                    return Unit.INSTANCE;
                }

                public final void invoke(Location it) {
                    LatLng current = null;
                    if (it != null) {
                        // A null location leaves current null, and loadMap is still called with
                        // it, so the map loads without a starting position.
                        current = new LatLng(it.getLatitude(), it.getLongitude());
                    }

                    // The location callback and the load callback can both arrive after the
                    // fragment has left its activity; these isAdded checks stop the map and view
                    // model from being touched then.
                    if (!BookDetailFragment.this.isAdded()) {
                        return;
                    }
                    QUpMap mapView = (QUpMap) BookDetailFragment.this.findCachedViewById(R.id.map);
                    FragmentManager childFragmentManager = BookDetailFragment.this.getChildFragmentManager();
                    Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
                    BaseViewModel baseViewModel = BookDetailFragment.this.getViewModel();
                    if (baseViewModel == null) {
                        Intrinsics.throwNpe();
                    }

                    mapView.loadMap(childFragmentManager, ((BookDetailViewModel) baseViewModel).getMapType(), current, new QUpMap.OnMapLoadedListener() {

                        @Override
                        public void onMapLoaded() {
                            if (!BookDetailFragment.this.isAdded()) {
                                return;
                            }
                            try {
                                // After a load the map is marked ready, rotate gestures are turned
                                // off, the map is refreshed and the route is drawn. Anything
                                // thrown from these steps, including from showBookRoute, is caught
                                // below.
                                BookDetailFragment.this.setMapReady(true);
                                ((QUpMap) BookDetailFragment.this.findCachedViewById(R.id.map)).setRotateGesturesEnabled(false);
                                ((QUpMap) BookDetailFragment.this.findCachedViewById(R.id.map)).refresh();
                                BookDetailFragment fragment = BookDetailFragment.this;
                                Booking currentBooking = BookDetailFragment.this.booking;
                                if (currentBooking == null) {
                                    Intrinsics.throwNpe();
                                }
                                fragment.showBookRoute(currentBooking);
                            } catch (Throwable ignored) {
                                // Errors while drawing the route are ignored.
                            }
                        }
                    });
                }
            }

            this.requestLocation(new MapReadyCallback());
        }
    }

    /**
     * Places the pickup, destination and first extra-stop markers, draws the overview polyline and
     * frames the placed points. Any existing marker is removed before its replacement is added, so
     * a repeated call replaces rather than duplicates. Each geo array is read as [longitude,
     * latitude]: geo = {106.7, 10.8} gives a marker at latitude 10.8, longitude 106.7.
     */
    private final void showBookRoute(Booking booking) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        ((QUpMap) this.findCachedViewById(R.id.map)).setGestureEnable(true);
        if (booking.getPickup() != null) {
            BookingLocation pickup = booking.getPickup();
            if (pickup == null) {
                Intrinsics.throwNpe();
            }

            // Pickup is drawn only when present with a non-empty address. A pickup with an address
            // but a null geo throws NullPointerException.
            if (!TextUtils.isEmpty((CharSequence) pickup.getAddress())) {
                pickup = booking.getPickup();
                if (pickup == null) {
                    Intrinsics.throwNpe();
                }

                double[] geo = pickup.getGeo();
                MapMarker<Object> oldPickupMarker = this.pickupMarker;
                if (oldPickupMarker != null) {
                    if (oldPickupMarker == null) {
                        Intrinsics.throwNpe();
                    }

                    oldPickupMarker.remove();
                }

                MapMarker.Builder markerBuilder = (new MapMarker.Builder<>()).icon(this.loadBitmap(R.drawable.ic_marker_pickup));
                if (geo == null) {
                    Intrinsics.throwNpe();
                }

                this.pickupMarker = markerBuilder.latitude(geo[1]).longitude(geo[0]).build();
                QUpMap mapView = (QUpMap) this.findCachedViewById(R.id.map);
                if (mapView == null) {
                    Intrinsics.throwNpe();
                }

                MapMarker<Object> marker = this.pickupMarker;
                if (marker == null) {
                    Intrinsics.throwNpe();
                }

                Object nativeMarker = mapView.addMarker(marker);
                marker = this.pickupMarker;
                if (marker == null) {
                    Intrinsics.throwNpe();
                }

                // The object returned by addMarker is attached to the wrapper, so the wrapper
                // stored in pickupMarker is the one later removed on a redraw.
                marker.setNativeMarker(nativeMarker);
                // Every drawn marker's position is also fed to the bounds builder, which sizes the
                // camera move at the end.
                builder.include(new LatLng(geo[1], geo[0]));
            }
        }

        // Labeled block. A destination with a non-empty address is drawn, and the break then skips
        // the cleanup at the bottom; a missing destination or empty address falls through to that
        // cleanup.
        destinationRoute:
        {
            if (booking.getDestination() != null) {
                BookingLocation destination = booking.getDestination();
                if (destination == null) {
                    Intrinsics.throwNpe();
                }

                if (!TextUtils.isEmpty((CharSequence) destination.getAddress())) {
                    ArrayList<BookingLocation> extraDestination = booking.getExtraDestination();
                    int destinationIcon;
                    // With at least one extra stop, the final destination gets the last-stop icon
                    // and only the extra stop at index 0 gets its own marker; any later extra
                    // stops are not drawn. Without extra stops the destination gets the plain
                    // destination icon.
                    if (extraDestination != null && !((Collection) extraDestination).isEmpty()) {
                        destinationIcon = R.drawable.ic_marker_last_stop;
                        double[] extraGeo = extraDestination.get(0).getGeo();
                        MapMarker<Object> oldExtraMarker = this.extraDestinationMarker;
                        if (oldExtraMarker != null) {
                            if (oldExtraMarker == null) {
                                Intrinsics.throwNpe();
                            }

                            oldExtraMarker.remove();
                        }

                        MapMarker.Builder extraBuilder = (new MapMarker.Builder<>()).icon(this.loadBitmap(R.drawable.ic_marker_extra_stop));
                        if (extraGeo == null) {
                            Intrinsics.throwNpe();
                        }

                        this.extraDestinationMarker = extraBuilder.latitude(extraGeo[1]).longitude(extraGeo[0]).build();
                        QUpMap extraMapView = (QUpMap) this.findCachedViewById(R.id.map);
                        if (extraMapView == null) {
                            Intrinsics.throwNpe();
                        }

                        MapMarker<Object> mapMarker = this.extraDestinationMarker;
                        if (mapMarker == null) {
                            Intrinsics.throwNpe();
                        }

                        Object extraNativeMarker = extraMapView.addMarker(mapMarker);
                        mapMarker = this.extraDestinationMarker;
                        if (mapMarker == null) {
                            Intrinsics.throwNpe();
                        }

                        mapMarker.setNativeMarker(extraNativeMarker);
                        builder.include(new LatLng(extraGeo[1], extraGeo[0]));
                    } else {
                        destinationIcon = R.drawable.ic_marker_destination;
                    }

                    BookingLocation destinationLocation = booking.getDestination();
                    if (destinationLocation == null) {
                        Intrinsics.throwNpe();
                    }

                    double[] geo = destinationLocation.getGeo();
                    MapMarker<Object> oldDestinationMarker = this.destinationMarker;
                    if (oldDestinationMarker != null) {
                        if (oldDestinationMarker == null) {
                            Intrinsics.throwNpe();
                        }

                        oldDestinationMarker.remove();
                    }

                    // destinationIcon was chosen above, so the same marker code serves both the
                    // last-stop and plain-destination cases.
                    MapMarker.Builder destinationBuilder = (new MapMarker.Builder<>()).icon(this.loadBitmap(destinationIcon));
                    if (geo == null) {
                        Intrinsics.throwNpe();
                    }

                    this.destinationMarker = destinationBuilder.latitude(geo[1]).longitude(geo[0]).build();
                    QUpMap destinationMapView = (QUpMap) this.findCachedViewById(R.id.map);
                    if (destinationMapView == null) {
                        Intrinsics.throwNpe();
                    }

                    MapMarker<Object> newDestinationMarker = this.destinationMarker;
                    if (newDestinationMarker == null) {
                        Intrinsics.throwNpe();
                    }

                    Object destinationNativeMarker = destinationMapView.addMarker(newDestinationMarker);
                    newDestinationMarker = this.destinationMarker;
                    if (newDestinationMarker == null) {
                        Intrinsics.throwNpe();
                    }

                    newDestinationMarker.setNativeMarker(destinationNativeMarker);
                    builder.include(new LatLng(geo[1], geo[0]));
                    break destinationRoute;
                }
            }

            // Reached only when there is no destination to draw: earlier route lines are taken off
            // the map and the destination marker is removed and forgotten. The extra-stop marker
            // is not touched here.
            this.clearPolylines();
            MapMarker<Object> oldDestinationMarker = this.destinationMarker;
            if (oldDestinationMarker != null) {
                if (oldDestinationMarker == null) {
                    Intrinsics.throwNpe();
                }

                oldDestinationMarker.remove();
                this.destinationMarker = null;
            }
        }

        // The route line is drawn on every call from the booking's overview polyline, whichever
        // markers were placed. The decoded points are copied into a list before
        // PolylineOptions.addAll reads them.
        ArrayList points = new ArrayList<>((Collection) PolylineCodec.INSTANCE.decode(booking.getOverviewPolyline()));
        PolylineOptions lineOptions = (new PolylineOptions()).addAll((Iterable) points);
        QUpMap routeMapView = (QUpMap) this.findCachedViewById(R.id.map);
        Intrinsics.checkExpressionValueIsNotNull(lineOptions, "rectOptions");
        Object polyline = routeMapView.addPolyline(lineOptions);
        // Only non-null handles are kept, so clearPolylines later has real objects to remove.
        if (polyline != null) {
            this.polylines.add(polyline);
        }

        // LatLngBounds.Builder.build() throws IllegalStateException when no point was included,
        // that is when neither pickup nor destination was drawn; in the map flow the catch in
        // onMapLoaded absorbs it. Location.distanceBetween writes the diagonal between the two
        // corners, in metres, into results[0].
        LatLngBounds bound = builder.build();
        if (bound != null) {
            LatLng northeast = bound.northeast;
            LatLng southwest = bound.southwest;
            float[] results = new float[1];
            Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude, results);
            float distance = results[0];
            // The camera moves only when the corners are more than 200 m apart; closer points keep
            // the current camera. Example: a 150 m diagonal leaves the view as it is, while a 2 km
            // diagonal fits the map to the bounds.
            if (distance > 200) {
                ((QUpMap) this.findCachedViewById(R.id.map)).moveToBounds(bound);
            }
        }

    }

    /**
     * Loads a drawable resource as a Bitmap for a marker icon. It throws NullPointerException when
     * the fragment has no context or when ViewUtils.getBitmap returns null.
     */
    private final Bitmap loadBitmap(int bitmapId) {
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");

        Bitmap bitmap = ViewUtils.getBitmap(context, bitmapId);
        if (bitmap == null) {
            Intrinsics.throwNpe();
        }
        return bitmap;
    }

    /**
     * Takes every stored route line off the map, calling the remove() of whichever SDK's Polyline
     * type the handle is; a handle of any other type is skipped.
     */
    private final void clearPolylines() {
        for (Object polyline : this.polylines) {
            if (polyline instanceof Polyline) {
                ((Polyline) polyline).remove();
            } else if (polyline instanceof com.tencent.tencentmap.mapsdk.maps.model.Polyline) {
                ((com.tencent.tencentmap.mapsdk.maps.model.Polyline) polyline).remove();
            }
        }

    }

    /**
     * Turns the view model's BookingResult into UI by return code. Code 200 splits on whether the
     * booking is a reservation, 301 to 310 each show their own message, and any other code does
     * nothing. Every branch that needs the activity first checks getActivity(), so a detached
     * fragment shows nothing.
     */
    private final void handleReturnCode(BookingResult response) {
        switch (response.getReturnCode()) {
            case 200: {
                Booking currentBooking = booking;
                if (currentBooking == null) {
                    Intrinsics.throwNpe();
                }

                // For a reservation: update status is set to 2, the booking is broadcast as
                // BookUpdateEvent, handed to ReservationHelper with the view model's status code,
                // and a message is shown whose confirmation refreshes the list and closes the
                // screen.
                if (currentBooking.isReservation()) {
                    currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    currentBooking.setUpdateStatus(2);
                    currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    this.getEventBus().post(new BookUpdateEvent(currentBooking));
                    ReservationHelper reservationHelper = ReservationHelper.INSTANCE;
                    FragmentActivity activity = this.getActivity();
                    if (activity == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                    Context context = activity;
                    BaseViewModel baseViewModel = this.getViewModel();
                    if (baseViewModel == null) {
                        Intrinsics.throwNpe();
                    }

                    int statusCode = ((BookDetailViewModel) baseViewModel).getStatusCode();
                    currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    // This step is reached before the activity check below, so a null activity
                    // here throws NullPointerException rather than skipping the message.
                    reservationHelper.updateReservation(context, statusCode, currentBooking);
                    FragmentActivity dialogActivity = this.getActivity();
                    if (dialogActivity != null) {
                        class RefreshOnReservation extends Lambda implements Function0 {
                            RefreshOnReservation() {
                                super(0);
                            }

                            @Override
                            public Object invoke() {
                                onConfirm();
                                return Unit.INSTANCE;
                            }

                            public final void onConfirm() {
                                BookDetailFragment.this.getEventBus().post(new BookListRefreshEvent());
                                FragmentActivity activity = BookDetailFragment.this.getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }

                            }
                        }

                        ViewUtils.showMessage(dialogActivity, R.string.reservation_accepted, new RefreshOnReservation());
                    }
                } else {
                    // For a non-reservation booking, a missing activity leaves the switch at once,
                    // so BooksRequestEvent is not posted and BooksActivity is not started.
                    FragmentActivity act = this.getActivity();
                    if (act == null) {
                        break;
                    }

                    Intrinsics.checkExpressionValueIsNotNull(act, "activity ?: return");
                    this.getEventBus().post(new BooksRequestEvent());
                    BooksActivity.Companion companion = BooksActivity.Companion;
                    Context context = act;
                    currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    if (bookId == null) {
                        Intrinsics.throwNpe();
                    }

                    // BooksActivity is opened for this booking's id, which must be non-null, and
                    // only then is the current activity finished, so the new screen replaces this
                    // one.
                    act.startActivity(companion.newIntent(context, bookId));
                    act.finish();
                }
                break;
            }
            // Codes 301, 302, 303, 304 and 308 only show a message and leave the screen open; 305,
            // 306, 307, 309 and 310 attach a confirm action that refreshes the list and finishes
            // the activity.
            case 301: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    ViewUtils.showMessage(act, R.string.accept_failed_301);
                }
                break;
            }
            case 302: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    // The limit from the response fills the message's placeholder. 302 and 303
                    // differ only in the string resource used.
                    String message = this.getString(R.string.accept_limit_302, response.getLimit());
                    ViewUtils.showMessage(act, message);
                }
                break;
            }
            case 303: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    String message = this.getString(R.string.accept_limit_303, response.getLimit());
                    ViewUtils.showMessage(act, message);
                }
                break;
            }
            case 304: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    Booking currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    // The booking id fills the message's placeholder, and no confirm action is
                    // attached, so dismissing it leaves the detail screen open.
                    String message = this.getString(R.string.accept_failed_304, new Object[]{bookId});
                    ViewUtils.showMessage(act, message);
                }
                break;
            }
            case 305: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    Booking currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    String message = this.getString(R.string.accept_failed_305, new Object[]{bookId});
                    // Confirming posts BookListRefreshEvent and then finishes the activity if it
                    // is still there. Codes 306, 307, 309 and 310 repeat this same action with
                    // their own messages.
                    class RefreshOnCode305 extends Lambda implements Function0 {
                        RefreshOnCode305() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onConfirm();
                            return Unit.INSTANCE;
                        }

                        public final void onConfirm() {
                            BookDetailFragment.this.getEventBus().post(new BookListRefreshEvent());
                            FragmentActivity activity = BookDetailFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }

                        }
                    }

                    ViewUtils.showMessage(act, message, new RefreshOnCode305());
                }
                break;
            }
            case 306: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    Booking currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    String message = this.getString(R.string.accept_failed_306, new Object[]{bookId});
                    class RefreshOnCode306 extends Lambda implements Function0 {
                        RefreshOnCode306() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onConfirm();
                            return Unit.INSTANCE;
                        }

                        public final void onConfirm() {
                            BookDetailFragment.this.getEventBus().post(new BookListRefreshEvent());
                            FragmentActivity activity = BookDetailFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }

                        }
                    }

                    ViewUtils.showMessage(act, message, new RefreshOnCode306());
                }
                break;
            }
            case 307: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    Booking currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    String message = this.getString(R.string.accept_failed_307, new Object[]{bookId});
                    class RefreshOnCode307 extends Lambda implements Function0 {
                        RefreshOnCode307() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onConfirm();
                            return Unit.INSTANCE;
                        }

                        public final void onConfirm() {
                            BookDetailFragment.this.getEventBus().post(new BookListRefreshEvent());
                            FragmentActivity activity = BookDetailFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }

                        }
                    }

                    ViewUtils.showMessage(act, message, new RefreshOnCode307());
                }
                break;
            }
            case 308: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    ViewUtils.showMessage(act, R.string.accept_failed_308);
                }
                break;
            }
            case 309: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    Booking currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    String message = this.getString(R.string.accept_failed_309, new Object[]{bookId});
                    class RefreshOnCode309 extends Lambda implements Function0 {
                        RefreshOnCode309() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onConfirm();
                            return Unit.INSTANCE;
                        }

                        public final void onConfirm() {
                            BookDetailFragment.this.getEventBus().post(new BookListRefreshEvent());
                            FragmentActivity activity = BookDetailFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }

                        }
                    }

                    ViewUtils.showMessage(act, message, new RefreshOnCode309());
                }
                break;
            }
            case 310: {
                FragmentActivity act = this.getActivity();
                if (act != null) {
                    Booking currentBooking = booking;
                    if (currentBooking == null) {
                        Intrinsics.throwNpe();
                    }

                    String bookId = currentBooking.getBookId();
                    String message = this.getString(R.string.accept_failed_310, new Object[]{bookId});
                    class RefreshOnCode310 extends Lambda implements Function0 {
                        RefreshOnCode310() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onConfirm();
                            return Unit.INSTANCE;
                        }

                        public final void onConfirm() {
                            BookDetailFragment.this.getEventBus().post(new BookListRefreshEvent());
                            FragmentActivity activity = BookDetailFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }

                        }
                    }

                    ViewUtils.showMessage(act, message, new RefreshOnCode310());
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Fills every booking field on the info pane from the booking and view model settings, hiding
     * views whose data is missing. The order is payment method, pickup, destination and extra stop
     * (with the amount and a location request), passengers and luggage, note, flight, rate type,
     * pickup time, book id, estimate, distance, then services. A null pickup, estimateMarket or
     * distanceMarket throws NullPointerException.
     */
    private final void bindBookInfo() {
        Booking currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        int paymentText = currentBooking.getPaymentText();
        BaseViewModel baseViewModel = this.getViewModel();
        if (baseViewModel == null) {
            Intrinsics.throwNpe();
        }

        // getPaymentText returns a string resource id; 0 or the view model's hide flag hides the
        // method view instead of setting text.
        if (!((BookDetailViewModel) baseViewModel).isPaymentHidden() && paymentText != 0) {
            ((android.widget.TextView) this.findCachedViewById(R.id.tvMethod)).setText(paymentText);
        } else {
            android.widget.TextView methodView = (android.widget.TextView) this.findCachedViewById(R.id.tvMethod);
            Intrinsics.checkExpressionValueIsNotNull(methodView, "tvMethod");
            ViewUtils.hide((View) methodView);
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        BookingLocation pickup = currentBooking.getPickup();
        if (pickup == null) {
            Intrinsics.throwNpe();
        }

        // With address details, the title shows a short form (shortAddress1 when the address mode
        // is 1, shortAddress2 otherwise) and the subtitle shows fullShortAddress with that short
        // form removed by a case-sensitive replace. Example: full "12 Main St, Springfield" with
        // short "12 Main St" gives the subtitle ", Springfield". Without details the subtitle is
        // hidden and the raw address becomes the title. Destination and extra stop use the same
        // pattern.
        if (pickup.getAddressDetails() != null) {
            baseViewModel = this.getViewModel();
            if (baseViewModel == null) {
                Intrinsics.throwNpe();
            }

            if (((BookDetailViewModel) baseViewModel).getAddressMode() != 1) {
                TextView pickupView = (TextView) this.findCachedViewById(R.id.tvPickup);
                Intrinsics.checkExpressionValueIsNotNull(pickupView, "tvPickup");
                pickupView.setText((CharSequence) pickup.shortAddress2());
                TextView pickupSubView = (TextView) this.findCachedViewById(R.id.tvPickupSub);
                Intrinsics.checkExpressionValueIsNotNull(pickupSubView, "tvPickupSub");
                String fullAddress = pickup.fullShortAddress();
                if (fullAddress == null) {
                    Intrinsics.throwNpe();
                }

                String shortAddress = pickup.shortAddress2();
                if (shortAddress == null) {
                    Intrinsics.throwNpe();
                }

                // The replace removes every occurrence of the short form, not only the leading
                // one; if the short form is not found, the subtitle repeats the full address.
                pickupSubView.setText((CharSequence) StringsKt.replace(fullAddress, shortAddress, "", false));
            } else {
                TextView pickupView = (TextView) this.findCachedViewById(R.id.tvPickup);
                Intrinsics.checkExpressionValueIsNotNull(pickupView, "tvPickup");
                pickupView.setText((CharSequence) pickup.shortAddress1());
                TextView pickupSubView = (TextView) this.findCachedViewById(R.id.tvPickupSub);
                Intrinsics.checkExpressionValueIsNotNull(pickupSubView, "tvPickupSub");
                String fullAddress = pickup.fullShortAddress();
                if (fullAddress == null) {
                    Intrinsics.throwNpe();
                }

                String shortAddress = pickup.shortAddress1();
                if (shortAddress == null) {
                    Intrinsics.throwNpe();
                }

                pickupSubView.setText((CharSequence) StringsKt.replace(fullAddress, shortAddress, "", false));
            }
        } else {
            TextView pickupSubView = (TextView) this.findCachedViewById(R.id.tvPickupSub);
            Intrinsics.checkExpressionValueIsNotNull(pickupSubView, "tvPickupSub");
            ViewUtils.hide((View) pickupSubView);
            TextView pickupView = (TextView) this.findCachedViewById(R.id.tvPickup);
            Intrinsics.checkExpressionValueIsNotNull(pickupView, "tvPickup");
            pickupView.setText((CharSequence) pickup.getAddress());
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        BookingLocation destination = currentBooking.getDestination();
        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        ArrayList<BookingLocation> extraDestination = currentBooking.getExtraDestination();
        CharSequence destinationAddress = destination != null ? (CharSequence) destination.getAddress() : null;
        // A non-empty destination address enables the amount, the destination rows and the
        // location request below; otherwise the destination, info row and amount are hidden.
        if (destinationAddress != null && destinationAddress.length() != 0) {
            this.bindAmount();
            TextView destinationView = (TextView) this.findCachedViewById(R.id.tvDestination);
            Intrinsics.checkExpressionValueIsNotNull(destinationView, "tvDestination");
            ViewUtils.show((View) destinationView);
            if (destination.getAddressDetails() != null) {
                baseViewModel = this.getViewModel();
                if (baseViewModel == null) {
                    Intrinsics.throwNpe();
                }

                if (((BookDetailViewModel) baseViewModel).getAddressMode() != 1) {
                    TextView destinationTitleView = (TextView) this.findCachedViewById(R.id.tvDestination);
                    Intrinsics.checkExpressionValueIsNotNull(destinationTitleView, "tvDestination");
                    destinationTitleView.setText((CharSequence) destination.shortAddress2());
                    TextView destinationSubView = (TextView) this.findCachedViewById(R.id.tvDestinationSub);
                    Intrinsics.checkExpressionValueIsNotNull(destinationSubView, "tvDestinationSub");
                    String fullAddress = destination.fullShortAddress();
                    if (fullAddress == null) {
                        Intrinsics.throwNpe();
                    }

                    String shortAddress = destination.shortAddress2();
                    if (shortAddress == null) {
                        Intrinsics.throwNpe();
                    }

                    destinationSubView.setText((CharSequence) StringsKt.replace(fullAddress, shortAddress, "", false));
                } else {
                    TextView destinationTitleView = (TextView) this.findCachedViewById(R.id.tvDestination);
                    Intrinsics.checkExpressionValueIsNotNull(destinationTitleView, "tvDestination");
                    destinationTitleView.setText((CharSequence) destination.shortAddress1());
                    TextView destinationSubView = (TextView) this.findCachedViewById(R.id.tvDestinationSub);
                    Intrinsics.checkExpressionValueIsNotNull(destinationSubView, "tvDestinationSub");
                    String fullAddress = destination.fullShortAddress();
                    if (fullAddress == null) {
                        Intrinsics.throwNpe();
                    }

                    String shortAddress = destination.shortAddress1();
                    if (shortAddress == null) {
                        Intrinsics.throwNpe();
                    }

                    destinationSubView.setText((CharSequence) StringsKt.replace(fullAddress, shortAddress, "", false));
                }
            } else {
                TextView destinationSubView = (TextView) this.findCachedViewById(R.id.tvDestinationSub);
                Intrinsics.checkExpressionValueIsNotNull(destinationSubView, "tvDestinationSub");
                ViewUtils.hide((View) destinationSubView);
                TextView destinationTitleView = (TextView) this.findCachedViewById(R.id.tvDestination);
                Intrinsics.checkExpressionValueIsNotNull(destinationTitleView, "tvDestination");
                destinationTitleView.setText((CharSequence) destination.getAddress());
            }

            // Only the first extra destination is shown; later entries in the list are ignored
            // here.
            if (extraDestination != null && !((Collection) extraDestination).isEmpty()) {
                TextView exDestinationView = (TextView) this.findCachedViewById(R.id.tvExDestination);
                Intrinsics.checkExpressionValueIsNotNull(exDestinationView, "tvExDestination");
                ViewUtils.show((View) exDestinationView);
                Object firstExtra = extraDestination.get(0);
                Intrinsics.checkExpressionValueIsNotNull(firstExtra, "exDestination[0]");
                BookingLocation exDestination = (BookingLocation) firstExtra;
                if (exDestination.getAddressDetails() != null) {
                    baseViewModel = this.getViewModel();
                    if (baseViewModel == null) {
                        Intrinsics.throwNpe();
                    }

                    if (((BookDetailViewModel) baseViewModel).getAddressMode() != 1) {
                        TextView exTitleView = (TextView) this.findCachedViewById(R.id.tvExDestination);
                        Intrinsics.checkExpressionValueIsNotNull(exTitleView, "tvExDestination");
                        exTitleView.setText((CharSequence) exDestination.shortAddress2());
                        TextView exSubView = (TextView) this.findCachedViewById(R.id.tvExDestinationSub);
                        Intrinsics.checkExpressionValueIsNotNull(exSubView, "tvExDestinationSub");
                        String fullAddress = exDestination.fullShortAddress();
                        if (fullAddress == null) {
                            Intrinsics.throwNpe();
                        }

                        String shortAddress = exDestination.shortAddress2();
                        if (shortAddress == null) {
                            Intrinsics.throwNpe();
                        }

                        exSubView.setText((CharSequence) StringsKt.replace(fullAddress, shortAddress, "", false));
                    } else {
                        TextView exTitleView = (TextView) this.findCachedViewById(R.id.tvExDestination);
                        Intrinsics.checkExpressionValueIsNotNull(exTitleView, "tvExDestination");
                        exTitleView.setText((CharSequence) exDestination.shortAddress1());
                        TextView exSubView = (TextView) this.findCachedViewById(R.id.tvExDestinationSub);
                        Intrinsics.checkExpressionValueIsNotNull(exSubView, "tvExDestinationSub");
                        String fullAddress = exDestination.fullShortAddress();
                        if (fullAddress == null) {
                            Intrinsics.throwNpe();
                        }

                        String shortAddress = exDestination.shortAddress1();
                        if (shortAddress == null) {
                            Intrinsics.throwNpe();
                        }

                        exSubView.setText((CharSequence) StringsKt.replace(fullAddress, shortAddress, "", false));
                    }
                } else {
                    TextView exSubView = (TextView) this.findCachedViewById(R.id.tvExDestinationSub);
                    Intrinsics.checkExpressionValueIsNotNull(exSubView, "tvExDestinationSub");
                    ViewUtils.hide((View) exSubView);
                    TextView exTitleView = (TextView) this.findCachedViewById(R.id.tvExDestination);
                    Intrinsics.checkExpressionValueIsNotNull(exTitleView, "tvExDestination");
                    exTitleView.setText((CharSequence) exDestination.getAddress());
                }
            }

            class NavigateLocationCallback extends Lambda implements Function1 {
                NavigateLocationCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object location) {
                    invoke((Location) location);
                    return Unit.INSTANCE;
                }

                /**
                 * Asks for the route's length from the current position to the pickup once a
                 * location is available; distanceEvent shows it beside the navigate icon. A null
                 * location does nothing.
                 */
                public final void invoke(Location it) {
                    // The location is formatted with "%s,%s", so latitude 10.8 and longitude 106.7
                    // become "10.8,106.7". That string goes to openNavigation together with the
                    // pickup's getLatLngString(); a null activity, booking or pickup throws
                    // NullPointerException.
                    if (it != null) {
                        String format = "%s,%s";
                        Object[] args = new Object[]{it.getLatitude(), it.getLongitude()};
                        String currentLocation = String.format(format, Arrays.copyOf(args, args.length));
                        Intrinsics.checkExpressionValueIsNotNull(currentLocation, "java.lang.String.format(format, *args)");
                        BaseViewModel locationViewModel = BookDetailFragment.this.getViewModel();
                        if (locationViewModel == null) {
                            Intrinsics.throwNpe();
                        }

                        BookDetailViewModel viewModel = (BookDetailViewModel) locationViewModel;
                        FragmentActivity activity = BookDetailFragment.this.getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        Context context = activity;
                        Booking pickupBooking = BookDetailFragment.this.booking;
                        if (pickupBooking == null) {
                            Intrinsics.throwNpe();
                        }

                        BookingLocation bookingPickup = pickupBooking.getPickup();
                        if (bookingPickup == null) {
                            Intrinsics.throwNpe();
                        }

                        viewModel.openNavigation(context, currentLocation, bookingPickup.getLatLngString());
                    }

                }
            }

            // The location request is made while binding, not on a tap, and only when the
            // destination address is non-empty.
            this.requestLocation(new NavigateLocationCallback());
        } else {
            TextView destinationView = (TextView) this.findCachedViewById(R.id.tvDestination);
            Intrinsics.checkExpressionValueIsNotNull(destinationView, "tvDestination");
            ViewUtils.hide((View) destinationView);
            destinationView = (TextView) this.findCachedViewById(R.id.tvDestination);
            Intrinsics.checkExpressionValueIsNotNull(destinationView, "tvDestination");
            destinationView.setText((CharSequence) "");
            ConstraintLayout infoView = (ConstraintLayout) this.findCachedViewById(R.id.viewInfo);
            Intrinsics.checkExpressionValueIsNotNull(infoView, "viewInfo");
            ViewUtils.hide((View) infoView);
            android.widget.TextView amountView = (android.widget.TextView) this.findCachedViewById(R.id.tvAmount);
            Intrinsics.checkExpressionValueIsNotNull(amountView, "tvAmount");
            ViewUtils.hide((View) amountView);
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        TextView luggageView;
        // Passengers and luggage are shown together only when both counts are non-null, each
        // turned into text by String.valueOf for the pax_luggage string; either one missing hides
        // the row.
        if (currentBooking.getPaxNumber() != null) {
            currentBooking = this.booking;
            if (currentBooking == null) {
                Intrinsics.throwNpe();
            }

            if (currentBooking.getLuggageNumber() != null) {
                luggageView = (TextView) this.findCachedViewById(R.id.tvLuggage);
                Intrinsics.checkExpressionValueIsNotNull(luggageView, "tvLuggage");
                Object[] luggageArgs = new Object[2];
                currentBooking = this.booking;
                if (currentBooking == null) {
                    Intrinsics.throwNpe();
                }

                luggageArgs[0] = String.valueOf(currentBooking.getPaxNumber());
                currentBooking = this.booking;
                if (currentBooking == null) {
                    Intrinsics.throwNpe();
                }

                luggageArgs[1] = String.valueOf(currentBooking.getLuggageNumber());
                luggageView.setText((CharSequence) this.getString(R.string.pax_luggage, luggageArgs));
            } else {
                luggageView = (TextView) this.findCachedViewById(R.id.tvLuggage);
                Intrinsics.checkExpressionValueIsNotNull(luggageView, "tvLuggage");
                ViewUtils.hide((View) luggageView);
            }
        } else {
            luggageView = (TextView) this.findCachedViewById(R.id.tvLuggage);
            Intrinsics.checkExpressionValueIsNotNull(luggageView, "tvLuggage");
            ViewUtils.hide((View) luggageView);
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        boolean superHelper = currentBooking.getSuperHelper();
        Double distanceMarket = null;
        // Super-helper bookings show their instructions: up to five lines with the note and more
        // icons, and a tap opens NoteActivity with those instructions. When getInstructions() is
        // null, tvNote is left as the layout declares it.
        if (superHelper) {
            currentBooking = this.booking;
            if (currentBooking == null) {
                Intrinsics.throwNpe();
            }

            if (currentBooking.getInstructions() != null) {
                TextView noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                ViewUtils.show((View) noteView);
                ((TextView) this.findCachedViewById(R.id.tvNote)).setSingleLine(false);
                noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                noteView.setMaxLines(5);
                noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                noteView.setHint((CharSequence) this.getString(R.string.note_hint));
                noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                currentBooking = this.booking;
                if (currentBooking == null) {
                    Intrinsics.throwNpe();
                }

                BookingInstructions instructions = currentBooking.getInstructions();
                if (instructions == null) {
                    Intrinsics.throwNpe();
                }

                noteView.setText((CharSequence) instructions.getContent());
                ((TextView) this.findCachedViewById(R.id.tvNote)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_note, 0, R.drawable.ic_more, 0);
                TextView noteClickView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteClickView, "tvNote");

                class NoteClickListener extends Lambda implements Function1 {
                    NoteClickListener() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object view) {
                        invoke((View) view);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(View it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        BookDetailFragment fragment = BookDetailFragment.this;
                        NoteActivity.Companion noteCompanion = NoteActivity.Companion;
                        FragmentActivity activity = BookDetailFragment.this.getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        Context context = activity;
                        Booking noteBooking = BookDetailFragment.this.booking;
                        if (noteBooking == null) {
                            Intrinsics.throwNpe();
                        }

                        BookingInstructions bookingInstructions = noteBooking.getInstructions();
                        if (bookingInstructions == null) {
                            Intrinsics.throwNpe();
                        }

                        fragment.startActivity(noteCompanion.newIntent(context, bookingInstructions));
                    }
                }

                ViewUtils.setOnClick(noteClickView, new NoteClickListener());
            }
        } else {
            currentBooking = this.booking;
            if (currentBooking == null) {
                Intrinsics.throwNpe();
            }

            // Other bookings show a non-empty plain note on one line. NoteLayoutListener is
            // registered on the note's view tree and adds the more icon and a tap only when the
            // text turns out to be ellipsized.
            CharSequence note = (CharSequence) currentBooking.getNote();
            if (note != null && note.length() != 0) {
                TextView noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                Booking noteBooking = this.booking;
                noteView.setText((CharSequence) (noteBooking != null ? noteBooking.getNote() : null));
                noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                ViewUtils.show((View) noteView);
                ((TextView) this.findCachedViewById(R.id.tvNote)).setSingleLine(true);
                noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                noteView.setMaxLines(1);
                noteView = (TextView) this.findCachedViewById(R.id.tvNote);
                Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
                noteView.getViewTreeObserver().addOnGlobalLayoutListener(new NoteLayoutListener(this));
            }
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        String airlineAndFlight;
        if (currentBooking.hasFlightInfo()) {
            currentBooking = this.booking;
            if (currentBooking == null) {
                Intrinsics.throwNpe();
            }

            airlineAndFlight = currentBooking.getAirlineAndFlight();
        } else {
            airlineAndFlight = null;
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        Integer flightType = currentBooking.getType();
        int flightTitle;
        // Type 1 gives the arrival title, type 0 the departure title, and anything else, null
        // included, gives no title (0). With airlineAndFlight: title and text give "<title> -
        // <text>", a title alone shows just the title, text alone shows it bare, and neither hides
        // tvFlight.
        if (flightType != null && flightType.intValue() == 1) {
            flightTitle = R.string.arrival;
        } else {
            flightTitle = flightType != null && flightType.intValue() == 0 ? R.string.departure : 0;
        }

        CharSequence flightText = (CharSequence) airlineAndFlight;
        if (flightTitle != 0) {
            if (flightText == null || flightText.length() == 0) {
                TextView flightView = (TextView) this.findCachedViewById(R.id.tvFlight);
                Intrinsics.checkExpressionValueIsNotNull(flightView, "tvFlight");
                flightView.setText((CharSequence) this.getString(flightTitle));
            } else {
                TextView flightView = (TextView) this.findCachedViewById(R.id.tvFlight);
                Intrinsics.checkExpressionValueIsNotNull(flightView, "tvFlight");
                String format = "%s - %s";
                Object[] args = new Object[]{this.getString(flightTitle), airlineAndFlight};
                String flightLabel = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkExpressionValueIsNotNull(flightLabel, "java.lang.String.format(format, *args)");
                flightView.setText((CharSequence) flightLabel);
            }
        } else if (flightText == null || flightText.length() == 0) {
            TextView flightView = (TextView) this.findCachedViewById(R.id.tvFlight);
            Intrinsics.checkExpressionValueIsNotNull(flightView, "tvFlight");
            ViewUtils.hide((View) flightView);
        } else {
            TextView flightView = (TextView) this.findCachedViewById(R.id.tvFlight);
            Intrinsics.checkExpressionValueIsNotNull(flightView, "tvFlight");
            flightView.setText(flightText);
        }

        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        CharSequence ident = (CharSequence) currentBooking.getIdent();
        Context identContext;
        Drawable flightActionIcon;
        // The trailing ic_more icon appears only with a non-empty ident, the same condition under
        // which a tvFlight tap sends a flight query. The leading flight icon needs only a context.
        if (ident != null && ident.length() != 0 && (identContext = this.getContext()) != null) {
            flightActionIcon = ViewUtils.getDrawable(identContext, R.drawable.ic_more);
        } else {
            flightActionIcon = null;
        }

        TextView flightIconView = (TextView) this.findCachedViewById(R.id.tvFlight);
        Context flightContext = this.getContext();
        flightIconView.setCompoundDrawablesRelativeWithIntrinsicBounds(flightContext != null ? ViewUtils.getDrawable(flightContext, R.drawable.ic_flight) : null, (Drawable) null, flightActionIcon, (Drawable) null);
        Booking rateBooking = this.booking;
        Integer bookTypeRate = rateBooking != null ? rateBooking.getTypeRate() : null;
        String bookTypeText;
        // typeRate takes precedence: 2 shows the package rate name, 3 the surcharge label.
        // Otherwise typeMode 1 shows the fixed label and 2 the meter label, and anything else
        // hides tvBookRate and sets its text to empty.
        if (bookTypeRate != null && bookTypeRate.intValue() == 2) {
            Booking packageBooking = this.booking;
            bookTypeText = packageBooking != null ? packageBooking.getPackageRateName() : null;
        } else if (bookTypeRate != null && bookTypeRate.intValue() == 3) {
            bookTypeText = this.getString(R.string.rate_surcharge);
        } else {
            Booking modeBooking = this.booking;
            Integer bookTypeMode = modeBooking != null ? modeBooking.getTypeMode() : null;
            if (bookTypeMode != null && bookTypeMode.intValue() == 1) {
                bookTypeText = this.getString(R.string.rate_fixed);
            } else if (bookTypeMode != null && bookTypeMode.intValue() == 2) {
                bookTypeText = this.getString(R.string.rate_meter);
            } else {
                TextView bookRateView = (TextView) this.findCachedViewById(R.id.tvBookRate);
                Intrinsics.checkExpressionValueIsNotNull(bookRateView, "tvBookRate");
                ViewUtils.hide((View) bookRateView);
                bookTypeText = "";
            }
        }

        TextView bookRateView = (TextView) this.findCachedViewById(R.id.tvBookRate);
        Intrinsics.checkExpressionValueIsNotNull(bookRateView, "tvBookRate");
        bookRateView.setText((CharSequence) bookTypeText);
        Calendar nowCalendar = Calendar.getInstance();
        Booking timeBooking = this.booking;
        CharSequence pickUpTimeText = (CharSequence) (timeBooking != null ? timeBooking.getPickUpTime() : null);
        // An empty or null pickup time shows the now string in both the time and the title views.
        if (pickUpTimeText == null || pickUpTimeText.length() == 0) {
            TextView timeView = (TextView) this.findCachedViewById(R.id.tvTime);
            Intrinsics.checkExpressionValueIsNotNull(timeView, "tvTime");
            timeView.setText((CharSequence) this.getString(R.string.now));
            TextView titleView = (TextView) this.findCachedViewById(R.id.tvTitle);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
            titleView.setText((CharSequence) this.getString(R.string.now));
        } else {
            Calendar pickupCalendar = Calendar.getInstance();
            DateFormatter parseFormatter = DateFormatter.INSTANCE;
            timeBooking = this.booking;
            String pickUpTime = timeBooking != null ? timeBooking.getPickUpTime() : null;
            if (pickUpTime == null) {
                Intrinsics.throwNpe();
            }

            // pickupCalendar holds the parsed instant in the device's default time zone, and the
            // today and tomorrow checks below use it, while dateText is formatted in the pickup
            // location's own time zone.
            pickupCalendar.setTimeInMillis(parseFormatter.parse(pickUpTime).getTime());
            DateFormatter zoneFormatter = DateFormatter.INSTANCE;
            timeBooking = this.booking;
            String zonePickUpTime = timeBooking != null ? timeBooking.getPickUpTime() : null;
            if (zonePickUpTime == null) {
                Intrinsics.throwNpe();
            }

            // pickup is the local read at the top of this method, already checked non-null.
            String timezone = pickup.getTimezone();
            BaseViewModel timeViewModel = this.getViewModel();
            if (timeViewModel == null) {
                Intrinsics.throwNpe();
            }

            // dateText is the pickup time rendered with the view model's 24-hour preference; the
            // branches below either wrap it in today_at or tomorrow_at, or show it bare.
            String dateText = zoneFormatter.formatWithZone(zonePickUpTime, timezone, ((BookDetailViewModel) timeViewModel).is24HourFormat());
            // Month and year of today, read before moving the calendar to tomorrow.
            int currentMonth = nowCalendar.get(Calendar.MONTH);
            int currentYear = nowCalendar.get(Calendar.YEAR);
            // Calendar.DATE is the day of month. The calendar is lenient, so day + 1 rolls
            // over: on 31 January it moves to 1 February, and on 31 December to 1 January of the
            // next year.
            int currentDate = nowCalendar.get(Calendar.DATE);
            nowCalendar.set(Calendar.DATE, currentDate + 1);
            int nextDate = nowCalendar.get(Calendar.DATE);
            // Today is checked against the month and year read before the move. Tomorrow is
            // checked against the moved calendar, so month-end and
            // year-end come out right.
            if (currentDate == pickupCalendar.get(Calendar.DATE) && currentMonth == pickupCalendar.get(Calendar.MONTH) && currentYear == pickupCalendar.get(Calendar.YEAR)) {
                TextView timeView = (TextView) this.findCachedViewById(R.id.tvTime);
                Intrinsics.checkExpressionValueIsNotNull(timeView, "tvTime");
                timeView.setText((CharSequence) this.getString(R.string.today_at, new Object[]{dateText}));
                TextView titleView = (TextView) this.findCachedViewById(R.id.tvTitle);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                titleView.setText((CharSequence) this.getString(R.string.today_at, new Object[]{dateText}));
            } else if (nextDate == pickupCalendar.get(Calendar.DATE) && nowCalendar.get(Calendar.MONTH) == pickupCalendar.get(Calendar.MONTH) && nowCalendar.get(Calendar.YEAR) == pickupCalendar.get(Calendar.YEAR)) {
                TextView timeView = (TextView) this.findCachedViewById(R.id.tvTime);
                Intrinsics.checkExpressionValueIsNotNull(timeView, "tvTime");
                timeView.setText((CharSequence) this.getString(R.string.tomorrow_at, new Object[]{dateText}));
                TextView titleView = (TextView) this.findCachedViewById(R.id.tvTitle);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                titleView.setText((CharSequence) this.getString(R.string.tomorrow_at, new Object[]{dateText}));
            } else {
                TextView timeView = (TextView) this.findCachedViewById(R.id.tvTime);
                Intrinsics.checkExpressionValueIsNotNull(timeView, "tvTime");
                CharSequence dateSequence = (CharSequence) dateText;
                timeView.setText(dateSequence);
                TextView titleView = (TextView) this.findCachedViewById(R.id.tvTitle);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                titleView.setText(dateSequence);
            }
        }

        TextView bookIdView = (TextView) this.findCachedViewById(R.id.tvBookId);
        Intrinsics.checkExpressionValueIsNotNull(bookIdView, "tvBookId");
        Booking idBooking = this.booking;
        bookIdView.setText((CharSequence) (idBooking != null ? idBooking.getBookId() : null));
        android.widget.TextView boardingTimeView = (android.widget.TextView) this.findCachedViewById(R.id.tvBoardingtime);
        Intrinsics.checkExpressionValueIsNotNull(boardingTimeView, "tvBoardingtime");
        DateFormatter relativeFormatter = DateFormatter.INSTANCE;
        Booking estimateBooking = this.booking;
        Double estimateMarket;
        if (estimateBooking != null) {
            estimateMarket = estimateBooking.getEstimateMarket();
        } else {
            estimateMarket = null;
        }
        if (estimateMarket == null) {
            Intrinsics.throwNpe();
        }

        // The long cast truncates the estimate to a whole number, so 125.9 becomes 125, before
        // formatRelative receives it with 60L as its second argument.
        long estimate = (long) estimateMarket.doubleValue();
        Context boardingContext = this.getContext();
        if (boardingContext == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(boardingContext, "context!!");
        boardingTimeView.setText((CharSequence) relativeFormatter.formatRelative(estimate, 60L, boardingContext));
        android.widget.TextView distanceView = (android.widget.TextView) this.findCachedViewById(R.id.tvDistance);
        Intrinsics.checkExpressionValueIsNotNull(distanceView, "tvDistance");
        Booking distanceBooking = this.booking;
        if (distanceBooking != null) {
            distanceMarket = distanceBooking.getDistanceMarket();
        }
        if (distanceMarket == null) {
            Intrinsics.throwNpe();
        }

        // distanceMarket is passed to formatDistance, which treats its input as metres.
        distanceView.setText((CharSequence) this.formatDistance(distanceMarket.doubleValue()));
        currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        // Services are bound last and take the booking as a parameter rather than reading the
        // field.
        this.bindServices(currentBooking);
    }

    /**
     * Decides the shown total and whether to show it. With a promo the total is totalWithoutPromo,
     * otherwise the fare; a null value becomes 0. In this class it is called only from
     * bindBookInfo, and only when the destination address is non-empty.
     */
    private final void bindAmount() {
        BaseViewModel baseViewModel = this.getViewModel();
        if (baseViewModel == null) {
            Intrinsics.throwNpe();
        }

        double totalAmount;
        if (((BookDetailViewModel) baseViewModel).hasPromo()) {
            Booking promoBooking = this.booking;
            if (promoBooking == null) {
                Intrinsics.throwNpe();
            }

            Double totalWithoutPromo = promoBooking.getTotalWithoutPromo();
            if (totalWithoutPromo != null) {
                totalAmount = totalWithoutPromo;
            } else {
                totalAmount = 0.0D;
            }
        } else {
            Booking fareBooking = this.booking;
            if (fareBooking == null) {
                Intrinsics.throwNpe();
            }

            Double fare = fareBooking.getFare();
            if (fare != null) {
                totalAmount = fare;
            } else {
                totalAmount = 0.0D;
            }
        }

        baseViewModel = this.getViewModel();
        if (baseViewModel == null) {
            Intrinsics.throwNpe();
        }

        BookDetailViewModel viewModel = (BookDetailViewModel) baseViewModel;
        Booking currentBooking = this.booking;
        if (currentBooking == null) {
            Intrinsics.throwNpe();
        }

        boolean isVehicleSupported = viewModel.isVehicleSupported(currentBooking.getVehicleType());
        // 1 hides the amount, 0 shows it.
        int hideAmount = 1;
        // The block leaves hideAmount at 1 when the total is 0 and there is no destination.
        // Otherwise a non-empty formatted destination shows the amount, and failing that a
        // non-zero typeRate does. Traces: total 0 with destination null stays hidden; total 12.5
        // with a destination that formats to text is shown; total 12.5 with an empty formatted
        // destination and typeRate 0 or null stays hidden.
        amountCheck:
        {
            if (totalAmount == 0.0D) {
                currentBooking = this.booking;
                if (currentBooking == null) {
                    Intrinsics.throwNpe();
                }

                if (currentBooking.getDestination() == null) {
                    break amountCheck;
                }
            }

            currentBooking = this.booking;
            if (currentBooking == null) {
                Intrinsics.throwNpe();
            }

            BookingLocation destination = currentBooking.getDestination();
            CharSequence destinationText = (CharSequence) (destination != null ? LocationFormatter.format(destination) : null);
            if (destinationText == null || destinationText.length() == 0) {
                currentBooking = this.booking;
                if (currentBooking == null) {
                    Intrinsics.throwNpe();
                }

                Integer typeRate = currentBooking.getTypeRate();
                if ((typeRate != null ? typeRate.intValue() : 0) != 0) {
                    hideAmount = 0;
                }
            } else {
                hideAmount = 0;
            }
        }

        // An amount that passes the block above still stays hidden unless the view model supports
        // the booking's vehicle type. The shown text is the total formatted by FareFormatter with
        // the booking's currency ISO code.
        if (isVehicleSupported && hideAmount == 0) {
            android.widget.TextView amountView = (android.widget.TextView) this.findCachedViewById(R.id.tvAmount);
            Intrinsics.checkExpressionValueIsNotNull(amountView, "tvAmount");
            FareFormatter fareFormatter = FareFormatter.INSTANCE;
            Booking amountBooking = this.booking;
            if (amountBooking == null) {
                Intrinsics.throwNpe();
            }

            amountView.setText((CharSequence) fareFormatter.format(amountBooking.getCurrencyISO(), totalAmount));
            android.widget.TextView shownAmountView = (android.widget.TextView) this.findCachedViewById(R.id.tvAmount);
            Intrinsics.checkExpressionValueIsNotNull(shownAmountView, "tvAmount");
            ViewUtils.show((View) shownAmountView);
        } else {
            android.widget.TextView amountView = (android.widget.TextView) this.findCachedViewById(R.id.tvAmount);
            Intrinsics.checkExpressionValueIsNotNull(amountView, "tvAmount");
            ViewUtils.hide((View) amountView);
        }

    }

    /**
     * Converts metres to the view model's unit: "mi" divides by 1609.344, anything else divides by
     * 1000 and uses the km label. Example: 3218.688 gives formatNumber(2.0) with the mile label,
     * and 2500 gives formatNumber(2.5) with the km label; number and unit are joined by one space.
     */
    private final String formatDistance(double distance) {
        String distanceText;
        BaseViewModel baseViewModel = this.getViewModel();
        if (baseViewModel == null) {
            Intrinsics.throwNpe();
        }

        if (Intrinsics.areEqual("mi", ((BookDetailViewModel) baseViewModel).getDistanceUnit())) {
            String format = "%s %s";
            Object[] args = new Object[]{FareFormatter.INSTANCE.formatNumber(distance / 1609.344D), this.getString(R.string.unit_mi)};
            distanceText = String.format(format, Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(distanceText, "java.lang.String.format(format, *args)");

        } else {
            String format = "%s %s";
            Object[] args = new Object[]{FareFormatter.INSTANCE.formatNumber(distance / (double) 1000), this.getString(R.string.unit_km)};
            distanceText = String.format(format, Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull(distanceText, "java.lang.String.format(format, *args)");
        }

        return distanceText;
    }

    /**
     * Lists the names of active services in tvAdditional and sets a tap that opens the services
     * dialog. An active service with a null name throws NullPointerException. The tap handler is
     * set even when the view was hidden for having no active services.
     */
    private final void bindServices(Booking booking) {
        ArrayList services = booking.getServices();
        ArrayList servicesNames = new ArrayList();
        if (services != null && !((Collection) services).isEmpty()) {
            Collection activeServices = (Collection) (new ArrayList());
            for (Object element : (Iterable) services) {
                if (((ExtraService) element).getActive()) {
                    activeServices.add(element);
                }
            }

            for (ExtraService service : (List<ExtraService>) activeServices) {
                String name = service.getName();
                if (name == null) {
                    Intrinsics.throwNpe();
                }

                servicesNames.add(name);
            }
        }

        // The names are joined with ", " for the text. If no service is active, the
        // view is hidden.
        if (!((Collection) servicesNames).isEmpty()) {
            TextView additionalView = (TextView) this.findCachedViewById(R.id.tvAdditional);
            if (additionalView != null) {
                ViewUtils.show((View) additionalView);
            }

            additionalView = (TextView) this.findCachedViewById(R.id.tvAdditional);
            if (additionalView != null) {
                // A limit of -1 means no limit for Kotlin's joinToString, so the "..." truncation
                // never applies and every active name is joined with ", ".
                additionalView.setText((CharSequence) CollectionsKt.joinToString((Iterable) servicesNames, ", ", "", "", -1, "...", null));
            }
        } else {
            TextView additionalView = (TextView) this.findCachedViewById(R.id.tvAdditional);
            if (additionalView != null) {
                ViewUtils.hide((View) additionalView);
            }
        }

        TextView additionalClickView = (TextView) this.findCachedViewById(R.id.tvAdditional);
        Intrinsics.checkExpressionValueIsNotNull(additionalClickView, "tvAdditional");

        class ServicesClickListener extends Lambda implements Function1 {
            ServicesClickListener(ArrayList servicesModelList, Booking booking) {
                super(1);
                this.servicesModelList = servicesModelList;
                this.booking = booking;
            }

            @Override
            public Object invoke(Object view) {
                invoke((View) view);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The handler passes the full services list, inactive entries included;
                // showServicesDialog filters it to active entries again.
                BookDetailFragment.this.showServicesDialog((List) this.servicesModelList, this.booking.getCurrencyISO());
            }

            final ArrayList servicesModelList;
            final Booking booking;
        }

        ViewUtils.setOnClick(additionalClickView, new ServicesClickListener(services, booking));
    }

    /**
     * Shows the active services in a RecyclerView inside an AlertDialog built from
     * dialog_booking_services. The cancel button is hidden, and OK dismisses through
     * DismissClickListener. A null or empty list shows nothing, and a null activity throws
     * NullPointerException.
     */
    @SuppressLint({"InflateParams"})
    private final void showServicesDialog(List<ExtraService> servicesModelList, String currencyIso) {
        if (servicesModelList != null && !((Collection) servicesModelList).isEmpty()) {
            List selectedServices = (List) (new ArrayList());

            for (ExtraService extraService : servicesModelList) {
                if (extraService.getActive()) {
                    selectedServices.add(extraService);
                }
            }

            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
            AlertDialog.Builder dialogBuilder = ViewUtils.createAlertBuilder(activity);
            View view = this.getLayoutInflater().inflate(R.layout.dialog_booking_services, null, false);
            RecyclerView servicesList = (RecyclerView) view.findViewById(R.id.rv_services);
            Button btnOk = (Button) view.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            Intrinsics.checkExpressionValueIsNotNull(btnCancel, "btnCancel");
            ViewUtils.hide((View) btnCancel);
            dialogBuilder.setView(view);
            if (servicesList != null) {
                servicesList.setLayoutManager(new LinearLayoutManager(servicesList.getContext()));
                // The adapter receives only the active services, the currency code and true as its
                // third argument; without a rv_services view in the layout, the dialog shows no
                // list.
                servicesList.setAdapter(new ServicesAdapter(selectedServices, currencyIso, true));
            }

            AlertDialog dialog = dialogBuilder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialogBuilder.create()");
            Intrinsics.checkExpressionValueIsNotNull(btnOk, "btnOk");
            ViewUtils.setOnClick(btnOk, new DismissClickListener(dialog));
            dialog.show();
        }
    }

    /**
     * While the map pane is visible, back returns to the info pane and reports the event as
     * handled with true; otherwise the base class decides. isShown() is true only when the view
     * and all its ancestors are visible.
     */
    @Override
    public boolean onBackPressed() {
        View mapsView = this.findCachedViewById(R.id.viewMaps);
        Intrinsics.checkExpressionValueIsNotNull(mapsView, "viewMaps");
        if (mapsView.isShown()) {
            mapsView = this.findCachedViewById(R.id.viewMaps);
            Intrinsics.checkExpressionValueIsNotNull(mapsView, "viewMaps");
            ViewUtils.hide(mapsView);
            ConstraintLayout bookInfoView = (ConstraintLayout) this.findCachedViewById(R.id.viewBookInfo);
            Intrinsics.checkExpressionValueIsNotNull(bookInfoView, "viewBookInfo");
            ViewUtils.show((View) bookInfoView);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Returns a view under the fragment's root, caching it per id. Before the view exists or after
     * it is gone, getView() is null and this returns null, so callers wrapped in
     * checkExpressionValueIsNotNull then throw. A lookup that finds nothing stores null, which the
     * next call treats as a miss and searches again.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View) this.viewCache.get(id);
        if (v == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            v = root.findViewById(id);
            this.viewCache.put(id, v);
        }

        return v;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_detail;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after the base class has destroyed the view, so a later view never
        // receives entries from the old hierarchy.
        super.onDestroyView();
        this.clearViewCache();
    }

    // Static accessors to the private members.
    public static final String formatDistanceFor(BookDetailFragment fragment, double distance) {
        return fragment.formatDistance(distance);
    }

    public static final void acceptFor(BookDetailFragment fragment) {
        fragment.accept();
    }

    public static final void showBookRouteFor(BookDetailFragment fragment, Booking booking) {
        fragment.showBookRoute(booking);
    }

    public static final void handleReturnCodeFor(BookDetailFragment fragment, BookingResult response) {
        fragment.handleReturnCode(response);
    }

    public static final void showServicesDialogFor(BookDetailFragment fragment, List servicesModelList, String currencyIso) {
        fragment.showServicesDialog(servicesModelList, currencyIso);
    }

    public static final void initMapFor(BookDetailFragment fragment) {
        fragment.initMap();
    }
}

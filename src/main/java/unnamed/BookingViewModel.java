/*
 * Exposes booking-related settings from the repository and runs booking, flight, fleet and status
 * requests for the UI. Each fetch builds a JSON query, wraps the repository call in a Function0
 * source and hands it, with a success and an error callback, to ViewUtils.launchRequest in the
 * viewModelScope. The callbacks are inner classes that reach the outer model through
 * BookingViewModel.this. They post results to the three LiveEvent streams and drive the loading
 * and error state shared with BaseViewModel.
 */
package unnamed;

import android.location.Location;

import java.util.ArrayList;

import androidx.lifecycle.ViewModelKt;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Deferred;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookingViewModel extends BaseViewModel {

    /**
     * Receives every StartTripResponse from startTrip, whatever its return code.
     */
    private final LiveEvent<StartTripResponse> bookingData = new LiveEvent<>();
    /**
     * Posted only on success; a failed lookup calls showError and posts nothing.
     */
    private final LiveEvent<FlightInfo> flightData = new LiveEvent<>();
    /**
     * Gets the list on success and an empty list on failure, so each launched fleet request ends
     * with exactly one post.
     */
    private final LiveEvent<ArrayList<String>> fleetIdsData = new LiveEvent<>();

    @Inject
    public BookingViewModel() {
    }

    /**
     * Each accessor below reads one repository value on every call, with no caching, so the result
     * follows the store at the time of the call.
     */
    public final boolean isReservationEnabled() {
        return getRepository().isReadingMode();
    }

    public final boolean isAutoAssignEnabled() {
        return getRepository().isDownloadAllowed();
    }

    public final String getStatusText() {
        return getRepository().getLanguageCode();
    }

    public final boolean isPaymentRequired() {
        return getRepository().isFavorite();
    }

    public final boolean hasPendingUpdate() {
        return getRepository().isOnline();
    }

    /**
     * Returns the same isOnline value as hasPendingUpdate.
     */
    public final boolean isDriverOnline() {
        return getRepository().isOnline();
    }

    public final String getVehicleType() {
        return getRepository().getFleetPhone();
    }

    public final boolean isAvailable() {
        return getRepository().isLoggedIn();
    }

    public final boolean hasPendingRequest() {
        return getRepository().is24HourFormat();
    }

    /**
     * A null bookId throws from checkNotNullParameter before the repository is reached.
     */
    public final Booking getBookingById(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return getRepository().getBook(bookId);
    }

    /**
     * The id is forwarded unchanged. Unlike getBookingById, it gets no Intrinsics.checkNotNullParameter check.
     */
    public final boolean isFleetEnabled(String vehicleType) {
        return getRepository().isFareShown(vehicleType);
    }

    /**
     * Passes vehicleType to hidesNowDestination unchanged, with no null check.
     */
    public final boolean isFleetBlocked(String vehicleType) {
        return getRepository().hidesNowDestination(vehicleType);
    }

    public final boolean isFleetOwned(String vehicleType) {
        return getRepository().hidesReservationDestination(vehicleType);
    }

    public final LiveEvent<StartTripResponse> getBookingData() {
        return this.bookingData;
    }

    public final LiveEvent<FlightInfo> getFlightData() {
        return this.flightData;
    }

    public final LiveEvent<ArrayList<String>> getFleetIdsData() {
        return this.fleetIdsData;
    }

    /**
     * With a null fleetId nothing is launched, nothing is posted and no loading is shown.
     */
    public final void fetchFleetIds(String fleetId) {
        if (fleetId != null) {
            ViewUtils.launchRequest(ViewModelKt.getViewModelScope(this), new FleetIdsSource(fleetId), new OnFleetIdsSuccess(), new OnFleetIdsError());
        }
    }

    /**
     * Loading is shown before the query is built, so a JSONException from put is rethrown with
     * loading still shown. A null departureTime drops the key, since JSONObject.put removes a key
     * whose value is null.
     */
    public final void fetchFlightInfo(String ident, Long departureTime, String flightId) {
        try {
            showLoading();
            JSONObject queries = new JSONObject();
            queries.put("ident", ident);
            queries.put("departuretime", departureTime);
            boolean noFlightId = false;
            // Both null and "" leave noFlightId true, so faFlightID is added only for an id with
            // at least one character.
            if (flightId == null || flightId.length() == 0) {
                noFlightId = true;
            }
            if (!noFlightId) {
                queries.put("faFlightID", flightId);
            }
            // Success hides the loading and posts to flightData; failure only calls showError.
            ViewUtils.launchRequest(ViewModelKt.getViewModelScope(this), new FlightInfoSource(queries), new OnFlightInfoSuccess(), new OnFlightInfoError());
        } catch (Throwable e) {
            // sneakyThrow never returns; writing throw in front of it lets the compiler see that
            // this branch ends.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the query for startTrip and shows loading only once the query is complete, so a null
     * bookId fails without showing loading.
     */
    public final void fetchBookingDetails(String bookId, Location location) {
        try {
            Intrinsics.checkNotNullParameter(bookId, "bookId");
            JSONObject queries = new JSONObject();
            queries.put("bookId", bookId);
            if (location != null) {
                // The geo array holds longitude first and latitude second; a null location leaves
                // geo out.
                JSONArray geo = new JSONArray();
                geo.put(location.getLongitude());
                geo.put(location.getLatitude());
                queries.put("geo", geo);
            }
            showLoading();
            ViewUtils.launchRequest(ViewModelKt.getViewModelScope(this), new BookingSource(queries), new OnBookingSuccess(), new OnBookingError());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A return code of 1 clears the pending-booking flag and sets the book's status to 3 before
     * posting. Any other code is posted without changing the store.
     */
    private final void onBookingChanged(StartTripResponse response) {
        if (response.getReturnCode() == 1) {
            getRepository().setBookingPending(false);
            getRepository().setBookStatus(response.getBookId(), 3);
        }
        this.bookingData.post(response);
    }

    /**
     * Unlike the other requests, the repository call runs right away inside the try, so a failure
     * while building it goes to the catch and not to OnUpdateStatusError.
     */
    public final void updateBookingStatus(String bookId, int status) {
        try {
            Intrinsics.checkNotNullParameter(bookId, "bookId");
            JSONObject queries = new JSONObject();
            queries.put("bookId", bookId);
            showLoading();
            // Status 1 selects cancelBooking and any other value selects driverCancel. The
            // request is built here, before launchRequest runs.
            Deferred<Object> request = status == 1 ? getRepository().cancelBooking(queries) : getRepository().driverCancel(queries);
            // Success only hides the loading: nothing is posted when the update succeeds.
            ViewUtils.launchRequest(ViewModelKt.getViewModelScope(this), new BookingObservableSupplier(request), new OnUpdateStatusSuccess(), new OnUpdateStatusError());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions (such as those from JSONObject.put) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is rethrown as is,
        // checked or not.
        throw (T) thrown;
    }

    /**
     * Holds the fleet id for a deferred lookup; each invoke starts a new repository call.
     */
    final class FleetIdsSource extends Lambda<Deferred<? extends ArrayList<String>>> implements Function0<Deferred<? extends ArrayList<String>>> {

        final String fleetId;

        FleetIdsSource(String fleetId) {
            super(0);
            this.fleetId = fleetId;
        }

        @Override
        public final Deferred<ArrayList<String>> invoke() {
            // getMaskedPhoneNumber runs only when launchRequest invokes this source, not when the source is
            // built.
            return BookingViewModel.this.getRepository().getMaskedPhoneNumber(this.fleetId);
        }
    }

    /**
     * The untyped invoke casts its argument to ArrayList<String> and returns Unit, as Function1
     * requires. It does not hide loading, because fetchFleetIds never shows it.
     */
    final class OnFleetIdsSuccess extends Lambda implements Function1 {

        OnFleetIdsSuccess() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((ArrayList<String>) arg);
            return Unit.INSTANCE;
        }

        public final void invoke(ArrayList<String> it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.getFleetIdsData().post(it);
        }
    }

    /**
     * Posts an empty list on failure, so observers see the same result as a fleet with no ids.
     */
    final class OnFleetIdsError extends Lambda implements Function1 {

        OnFleetIdsError() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((Throwable) arg);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.getFleetIdsData().post(new ArrayList<String>());
        }
    }

    /**
     * The repository call runs only when launchRequest invokes the source, using the query object
     * built in fetchFlightInfo.
     */
    final class FlightInfoSource extends Lambda<Deferred<? extends FlightInfo>> implements Function0<Deferred<? extends FlightInfo>> {

        final JSONObject queries;

        FlightInfoSource(JSONObject queries) {
            super(0);
            this.queries = queries;
        }

        @Override
        public final Deferred<FlightInfo> invoke() {
            return BookingViewModel.this.getRepository().getFlightInfo(this.queries);
        }
    }

    final class OnFlightInfoSuccess extends Lambda implements Function1 {

        OnFlightInfoSuccess() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((FlightInfo) arg);
            return Unit.INSTANCE;
        }

        /**
         * Loading is hidden before the post, so observers already see loading as ended when the
         * data arrives.
         */
        public final void invoke(FlightInfo it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.hideLoading();
            BookingViewModel.this.getFlightData().post(it);
        }
    }

    final class OnFlightInfoError extends Lambda implements Function1 {

        OnFlightInfoError() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((Throwable) arg);
            return Unit.INSTANCE;
        }

        /**
         * Calls only showError; whether loading is cleared is left to showError.
         */
        public final void invoke(Throwable it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.showError();
        }
    }

    /**
     * Defers startTrip until launchRequest invokes the source.
     */
    final class BookingSource extends Lambda<Deferred<? extends StartTripResponse>> implements Function0<Deferred<? extends StartTripResponse>> {

        final JSONObject queries;

        BookingSource(JSONObject queries) {
            super(0);
            this.queries = queries;
        }

        @Override
        public final Deferred<StartTripResponse> invoke() {
            return BookingViewModel.this.getRepository().startTrip(this.queries);
        }
    }

    final class OnBookingSuccess extends Lambda implements Function1 {

        OnBookingSuccess() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((StartTripResponse) arg);
            return Unit.INSTANCE;
        }

        /**
         * Hides loading first, then lets onBookingChanged update the store and post the response.
         */
        public final void invoke(StartTripResponse it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.hideLoading();
            BookingViewModel.this.onBookingChanged(it);
        }
    }

    final class OnBookingError extends Lambda implements Function1 {

        OnBookingError() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((Throwable) arg);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.showError();
        }
    }

    /**
     * Ignores the result and does no cast, so any result type is accepted; it only hides loading.
     */
    final class OnUpdateStatusSuccess extends Lambda implements Function1 {

        OnUpdateStatusSuccess() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            BookingViewModel.this.hideLoading();
            return Unit.INSTANCE;
        }
    }

    final class OnUpdateStatusError extends Lambda implements Function1 {

        OnUpdateStatusError() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            invoke((Throwable) arg);
            return Unit.INSTANCE;
        }

        /**
         * Calls showError for every failure of either the cancelBooking or the driverCancel
         * request.
         */
        public final void invoke(Throwable it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BookingViewModel.this.showError();
        }
    }

    /** The fleet's phone, as the store keeps it from the driver's info. */
    public final String getOperatorPhone() {
        // getFleet can return null, and then the phone is null too.
        FleetInfo fleet = getRepository().getFleet();
        return fleet == null ? null : fleet.getPhone();
    }
}

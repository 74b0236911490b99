/*
 * Loads a vehicle list and assigns a vehicle on the server, publishing each outcome through its
 * own StateLiveData. Both loads follow one pattern: show loading, then build a request function
 * returning a Deferred plus success and failure callbacks. All three go to ViewUtils.launchRequest
 * together with this view model's own viewModelScope. Success hides loading and posts the result,
 * and failure hides loading through the error path and posts a failure. A successful vehicle
 * response also stores the returned vehicle in the repository.
 */
package unnamed;

import androidx.lifecycle.ViewModelKt;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Deferred;

import org.json.JSONObject;

public final class ShiftTripsViewModel extends BaseViewModel {
    /**
     * Receives the list returned by getCars on success, or a failure state on error.
     */
    private final StateLiveData<List<Vehicle>> trips = new StateLiveData<>();
    /**
     * Receives the server's response to setVehicleOnServer, or a failure state.
     */
    private final StateLiveData<VehicleResponse> vehicleData = new StateLiveData<>();

    @Inject
    public ShiftTripsViewModel() {
        super();
    }

    public final StateLiveData<List<Vehicle>> getTrips() {
        return this.trips;
    }

    public final StateLiveData<VehicleResponse> getVehicleData() {
        return this.vehicleData;
    }

    /**
     * Reads the repository's stored vehicle, which a successful loadVehicle replaces.
     */
    public final Vehicle getSchedule() {
        return getRepository().getVehicle();
    }

    /**
     * showLoading runs before launching. The success and failure callbacks below each report
     * completion and post to trips.
     */
    public final void loadTrips() {
        showLoading();
        final class TripsRequest extends Lambda<Deferred<? extends List<? extends Vehicle>>>
                implements Function0<Deferred<? extends List<? extends Vehicle>>> {
            @Override
            public final Deferred<List<Vehicle>> invoke() {
                DataRepository repository = ShiftTripsViewModel.this.getRepository();
                // An empty JSON object is sent as the request parameters.
                JSONObject params = new JSONObject();
                return repository.getCars(params);
            }

            TripsRequest() {
                super(0);
            }
        }
        final class TripsSuccess extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                // This untyped entry point casts its argument; a result that is not a List would
                // throw ClassCastException here.
                invoke((List) o);
                return Unit.INSTANCE;
            }

            public final void invoke(List<Vehicle> response) {
                // A null list fails the parameter check before loading is hidden.
                Intrinsics.checkParameterIsNotNull(response, "response");
                ShiftTripsViewModel.this.hideLoading();
                ShiftTripsViewModel.this.getTrips().postSuccess(response);
            }

            TripsSuccess() {
                super(1);
            }
        }
        final class TripsFailure extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Uses hideLoadingOnError instead of hideLoading. The throwable itself is not
                // passed on, only a failure state.
                ShiftTripsViewModel.this.hideLoadingOnError();
                ShiftTripsViewModel.this.getTrips().postFailure();
            }

            TripsFailure() {
                super(1);
            }
        }
        // Fresh callback objects are built on every call, so overlapping loads share no state
        // here.
        TripsRequest loadTripsRequest = new TripsRequest();
        TripsSuccess successResponse = new TripsSuccess();

        // Launched in the scope obtained for this ViewModel.
        ViewUtils.launchRequest(ViewModelKt.getViewModelScope(ShiftTripsViewModel.this), loadTripsRequest, successResponse, new TripsFailure());
    }

    public final void loadVehicle(String id) {
        // A null id does nothing: no loading indicator and no request.
        if (id != null) {
            showLoading();
            final class VehicleRequest extends Lambda<Deferred<? extends VehicleResponse>>
                    implements Function0<Deferred<? extends VehicleResponse>> {
                /**
                 * Captured at construction, so the request uses the id given to loadVehicle
                 * whenever it is invoked.
                 */
                final String vehicleId;

                @Override
                public final Deferred<VehicleResponse> invoke() {
                    return ShiftTripsViewModel.this.getRepository().setVehicleOnServer(vehicleId);
                }

                VehicleRequest(String vehicleId) {
                    super(0);
                    this.vehicleId = vehicleId;
                }
            }
            final class VehicleSuccess extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke((VehicleResponse) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(VehicleResponse response) {
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    ShiftTripsViewModel.this.hideLoading();
                    // When the response carries no vehicle, the repository keeps its previous one,
                    // but the response is still posted as a success.
                    if (response.getVehicle() != null) {
                        ShiftTripsViewModel.this.getRepository().setVehicle(response.getVehicle());
                    }
                    ShiftTripsViewModel.this.getVehicleData().postSuccess(response);
                }

                VehicleSuccess() {
                    super(1);
                }
            }
            final class VehicleFailure extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke((Throwable) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(Throwable it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    ShiftTripsViewModel.this.hideLoadingOnError();
                    // Mirrors the trips failure path, but posts to vehicleData.
                    ShiftTripsViewModel.this.getVehicleData().postFailure();
                }

                VehicleFailure() {
                    super(1);
                }
            }
            VehicleRequest vehicleRequest = new VehicleRequest(id);
            VehicleSuccess successResponse = new VehicleSuccess();
            VehicleFailure failureResponse = new VehicleFailure();

            // Launches exactly as loadTrips does, in the same viewModelScope.
            ViewUtils.launchRequest(ViewModelKt.getViewModelScope(ShiftTripsViewModel.this), vehicleRequest, successResponse, failureResponse);
        }
    }
}

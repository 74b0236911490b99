package unnamed;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Holds the trip list and the vehicle lookup as state holders that the view observes. Each load
 * reports its start, then its success or its failure.
 */
public final class ShiftTripsViewModel extends BaseViewModel {
    private final StateLiveData<List<TripItem>> trips = new StateLiveData<>();
    private final StateLiveData<VehicleResponse> vehicleData = new StateLiveData<>();

    @Inject
    public ShiftTripsViewModel() {
        super();
    }

    public final StateLiveData<List<TripItem>> getTrips() {
        return this.trips;
    }

    public final StateLiveData<VehicleResponse> getVehicleData() {
        return this.vehicleData;
    }

    /**
     * Returns whatever vehicle the repository holds now. A successful loadVehicle replaces it only
     * when the response carries a vehicle.
     */
    public final Vehicle getSchedule() {
        return getRepository().getVehicle();
    }

    /**
     * onRequestStarted runs before launching. The success and failure callbacks below each report
     * completion and post to trips.
     */
    public final void loadTrips() {
        onRequestStarted();
        final class TripsRequest extends LambdaBase<AsyncResult<? extends List<? extends TripItem>>>
                implements ZeroArgFunction<AsyncResult<? extends List<? extends TripItem>>> {
            @Override
            public final AsyncResult<List<TripItem>> invoke() {
                DataRepository presentationApi = ShiftTripsViewModel.this.getRepository();
                JSONObject params = new JSONObject();
                // The bookmarks call always gets an empty JSON object as its parameters.
                return presentationApi.fetchBookmarks(params);
            }

            TripsRequest() {
                super(0);
            }
        }
        final class TripsSuccess extends LambdaBase implements OneArgFunction {
            @Override
            public Object invoke(Object o) {
                invoke((List) o);
                return UnitValue.INSTANCE;
            }

            /**
             * Request bookkeeping is updated before observers of trips receive the list.
             */
            public final void invoke(List<TripItem> response) {
                RuntimeChecks.checkParameterNotNull(response, "response");
                ShiftTripsViewModel.this.onRequestSucceeded();
                ShiftTripsViewModel.this.getTrips().postSuccess(response);
            }

            TripsSuccess() {
                super(1);
            }
        }
        final class TripsFailure extends LambdaBase implements OneArgFunction {
            @Override
            public Object invoke(Object o) {
                invoke((Throwable) o);
                return UnitValue.INSTANCE;
            }

            public final void invoke(Throwable it) {
                RuntimeChecks.checkParameterNotNull(it, "it");
                ShiftTripsViewModel.this.onRequestFailed();
                ShiftTripsViewModel.this.getTrips().postFailure();
            }

            TripsFailure() {
                super(1);
            }
        }
        TripsRequest loadTripsRequest = new TripsRequest();
        TripsSuccess successResponse = new TripsSuccess();

        // Launched in the scope obtained for this ViewModel. The null slot is an unused callback
        // position.
        ViewUtils.launchRequest(ViewModelScopes.scopeOf(this), loadTripsRequest, successResponse, null, new TripsFailure(), 8, null);
    }

    /**
     * A null id does nothing. No request is started and neither state holder changes.
     */
    public final void loadVehicle(String id) {
        if (id != null) {
            onRequestStarted();
            final class VehicleRequest extends LambdaBase<AsyncResult<? extends VehicleResponse>>
                    implements ZeroArgFunction<AsyncResult<? extends VehicleResponse>> {
                final String $id;

                @Override
                public final AsyncResult<VehicleResponse> invoke() {
                    return ShiftTripsViewModel.this.getRepository().fetchUserById($id);
                }

                VehicleRequest(String vehicleId) {
                    super(0);
                    $id = vehicleId;
                }
            }
            final class VehicleSuccess extends LambdaBase implements OneArgFunction {
                @Override
                public Object invoke(Object o) {
                    invoke((VehicleResponse) o);
                    return UnitValue.INSTANCE;
                }

                public final void invoke(VehicleResponse response) {
                    RuntimeChecks.checkParameterNotNull(response, "response");
                    ShiftTripsViewModel.this.onRequestSucceeded();
                    // A response without a vehicle keeps the previously stored vehicle. The
                    // response itself is still posted.
                    if (response.getVehicle() != null) {
                        ShiftTripsViewModel.this.getRepository().setVehicle(response.getVehicle());
                    }
                    ShiftTripsViewModel.this.getVehicleData().postSuccess(response);
                }

                VehicleSuccess() {
                    super(1);
                }
            }
            final class VehicleFailure extends LambdaBase implements OneArgFunction {
                @Override
                public Object invoke(Object o) {
                    invoke((Throwable) o);
                    return UnitValue.INSTANCE;
                }

                public final void invoke(Throwable it) {
                    RuntimeChecks.checkParameterNotNull(it, "it");
                    ShiftTripsViewModel.this.onRequestFailed();
                    ShiftTripsViewModel.this.getVehicleData().postFailure();
                }

                VehicleFailure() {
                    super(1);
                }
            }
            VehicleRequest vehicleRequest = new VehicleRequest(id);
            VehicleSuccess successResponse = new VehicleSuccess();
            VehicleFailure failureResponse = new VehicleFailure();

            ViewUtils.launchRequest(ViewModelScopes.scopeOf(this), vehicleRequest, successResponse, null, failureResponse, 8, null);
        }
    }
}

/*
 * Supplies the string read from the TripDetailActivity through
 * TripDetailModule.provideEventAssignReservation. get and newInstance both end in the static
 * method, which rejects a null result.
 */
package unnamed;

import com.qup.driver.ui.trip_detail.TripDetailActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TripDetailStringFactory implements Factory {

    private final Provider<TripDetailActivity> activityProvider;

    public TripDetailStringFactory(Provider<TripDetailActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public String newInstance() {
        // The activity is fetched from its provider on every call.
        return provideEventAssignReservation(this.activityProvider.get());
    }

    public static TripDetailStringFactory create(Provider<TripDetailActivity> activityProvider) {
        return new TripDetailStringFactory(activityProvider);
    }

    public static String provideEventAssignReservation(TripDetailActivity activity) {
        // A null from the module throws NullPointerException with the given message, so only a
        // non-null string is ever returned.
        return Preconditions.checkNotNull(TripDetailModule.provideEventAssignReservation(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}

package unnamed;

import com.qup.driver.ui.trip_detail.TripDetailActivity;

import dagger.Provides;

@dagger.Module
public abstract class TripDetailModule {

    /**
     * Holds the instance module. The cna argument is a marker and is ignored.
     */
    public static final TripDetailIntentModule Companion = new TripDetailIntentModule(null);

    @Provides
    public static final String provideEventAssignReservation(TripDetailActivity activity) {
        return Companion.provideEventAssignReservation(activity);
    }

    @dagger.Module
    public static final class TripDetailIntentModule {

        private TripDetailIntentModule() {
        }

        public TripDetailIntentModule(cna marker) {
            this();
        }

        @Provides
        public final String provideEventAssignReservation(TripDetailActivity activity) {
            cne.b(activity, "activity");
            // getStringExtra returns null when the activity was started without
            // "eventAssignReser". cne.a receives that value with the source expression as its
            // label.
            String stringExtra = activity.getIntent().getStringExtra("eventAssignReser");
            cne.a((Object) stringExtra, "activity.intent.getStringExtra(\"eventAssignReser\")");
            return stringExtra;
        }
    }
}

package unnamed;

import com.qup.driver.ui.trip_detail.TripDetailActivity;

import dagger.Provides;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@dagger.Module
public abstract class TripDetailModule {

    /**
     * Holds the instance module. The DefaultConstructorMarker argument is a marker and is ignored.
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

        public TripDetailIntentModule(DefaultConstructorMarker marker) {
            this();
        }

        @Provides
        public final String provideEventAssignReservation(TripDetailActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // getStringExtra returns null when the activity was started without
            // "eventAssignReser". Intrinsics.checkNotNullExpressionValue receives that value with the source expression as its
            // label.
            String eventAssignReservation = activity.getIntent().getStringExtra("eventAssignReser");
            Intrinsics.checkNotNullExpressionValue(eventAssignReservation, "activity.intent.getStringExtra(\"eventAssignReser\")");
            return eventAssignReservation;
        }
    }
}

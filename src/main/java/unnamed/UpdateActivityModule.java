/*
 * Supplies three values read from the extras of the intent that started an UpdateActivity. The
 * static methods forward to the Companion instance, whose methods check that the activity is not
 * null and read the intent.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.qup.driver.ui.update.UpdateActivity;

import dagger.Provides;

import java.util.ArrayList;

@dagger.Module
public abstract class UpdateActivityModule {

    /**
     * Holds the instance module. The DefaultConstructorMarker argument is a marker and is ignored.
     */
    public static final UpdateIntentModule Companion = new UpdateIntentModule(null);

    /**
     * Forwards to Companion, so a null activity throws from checkNotNullParameter there.
     */
    @Provides
    public static final int provideFrom(UpdateActivity updateActivity) {
        return Companion.provideFrom(updateActivity);
    }

    @Provides
    public static final String providePackageId(UpdateActivity updateActivity) {
        return Companion.providePackageId(updateActivity);
    }

    @Provides
    public static final ArrayList<String> provideWhatIsNew(UpdateActivity updateActivity) {
        return Companion.provideWhatIsNew(updateActivity);
    }

    @dagger.Module
    public static final class UpdateIntentModule {

        /**
         * Called only through the public marker constructor.
         */
        private UpdateIntentModule() {
        }

        public UpdateIntentModule(DefaultConstructorMarker marker) {
            this();
        }

        @Provides
        public final int provideFrom(UpdateActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Returns 0 when the intent has no "FROM" extra.
            return activity.getIntent().getIntExtra("FROM", 0);
        }

        @Provides
        public final String providePackageId(UpdateActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Returns null when the intent has no "packageId" extra; there is no null check on the
            // result.
            return activity.getIntent().getStringExtra("packageId");
        }

        @Provides
        public final ArrayList<String> provideWhatIsNew(UpdateActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Returns null when the intent has no "whatIsNew" list.
            return activity.getIntent().getStringArrayListExtra("whatIsNew");
        }
    }
}

/*
 * Supplies the "FROM" intent extra as an Integer by reading it from the activity through
 * UpdateActivityModule.provideFrom.
 */
package unnamed;

import dagger.internal.Factory;

import com.qup.driver.ui.update.UpdateActivity;

import javax.inject.Provider;

public final class UpdateFromFactory implements Factory<Integer> {

    private final Provider<UpdateActivity> activityProvider;

    public UpdateFromFactory(Provider<UpdateActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public Integer get() {
        return newInstance();
    }

    public Integer newInstance() {
        // provideFrom returns an int, which is boxed here; the result is never null, and 0 is used
        // when the extra is missing.
        return provideFrom(this.activityProvider.get());
    }

    public static UpdateFromFactory create(Provider<UpdateActivity> activityProvider) {
        return new UpdateFromFactory(activityProvider);
    }

    public static int provideFrom(UpdateActivity activity) {
        // The activity is fetched from the provider on each call, so the value follows whatever
        // activity the provider returns.
        return UpdateActivityModule.provideFrom(activity);
    }
}

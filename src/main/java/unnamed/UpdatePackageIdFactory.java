/*
 * Supplies the "packageId" intent extra as a String, reading it from the UpdateActivity through
 * UpdateActivityModule.providePackageId. get and newInstance both end in the static method, which
 * passes the value on unchanged.
 */
package unnamed;

import dagger.internal.Factory;

import com.qup.driver.ui.update.UpdateActivity;

import javax.inject.Provider;

public final class UpdatePackageIdFactory implements Factory<String> {

    private final Provider<UpdateActivity> activityProvider;

    public UpdatePackageIdFactory(Provider<UpdateActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public String get() {
        return newInstance();
    }

    public String newInstance() {
        // The activity is fetched from its provider on every call.
        return providePackageId(this.activityProvider.get());
    }

    public static UpdatePackageIdFactory create(Provider<UpdateActivity> activityProvider) {
        return new UpdatePackageIdFactory(activityProvider);
    }

    /**
     * Unlike TripDetailStringFactory, this does not use Preconditions.checkNotNull, so a missing "packageId" extra
     * yields null.
     */
    public static String providePackageId(UpdateActivity activity) {
        // A null activity throws from checkNotNullParameter in the module's companion method.
        return UpdateActivityModule.providePackageId(activity);
    }
}

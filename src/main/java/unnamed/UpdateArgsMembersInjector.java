/*
 * Fills an existing UpdateFragment's fields: the Android injector, the bus, then from, packageId
 * and whatIsNew. injectMembers casts and delegates to inject. The static setters are shared with
 * UpdateArgsFactory.
 */
package unnamed;

import dagger.android.DispatchingAndroidInjector;

import dagger.MembersInjector;

import java.util.ArrayList;

import javax.inject.Provider;

public final class UpdateArgsMembersInjector implements MembersInjector {

    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<Bus> busProvider;
    private Provider<Integer> fromProvider;
    private Provider<String> packageIdProvider;
    private Provider<ArrayList<String>> whatIsNewProvider;

    public UpdateArgsMembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<Bus> busProvider,
                                     Provider<Integer> fromProvider, Provider<String> packageIdProvider,
                                     Provider<ArrayList<String>> whatIsNewProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.fromProvider = fromProvider;
        this.packageIdProvider = packageIdProvider;
        this.whatIsNewProvider = whatIsNewProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not an UpdateFragment throws ClassCastException.
        inject((UpdateFragment) instance);
    }

    public void inject(UpdateFragment instance) {
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        DaggerFragmentInjector.injectAndroidInjector(instance, injector);
        Bus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        // Unboxing the provider's Integer throws NullPointerException if it is null.
        UpdateArgsMembersInjector.setFrom(instance, this.fromProvider.get().intValue());
        UpdateArgsMembersInjector.setPackageId(instance, this.packageIdProvider.get());
        UpdateArgsMembersInjector.setWhatIsNew(instance, this.whatIsNewProvider.get());
    }

    /**
     * The setters write the fields directly, with no checks, so null String or list values pass
     * through.
     */
    public static void setFrom(UpdateFragment instance, int from) {
        instance.from = from;
    }

    public static void setPackageId(UpdateFragment instance, String packageId) {
        instance.packageId = packageId;
    }

    public static void setWhatIsNew(UpdateFragment instance, ArrayList<String> whatIsNew) {
        instance.whatIsNew = whatIsNew;
    }
}

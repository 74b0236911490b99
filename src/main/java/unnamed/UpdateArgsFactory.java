/*
 * Builds UpdateFragment instances and fills five fields from their providers, in the same order as
 * UpdateArgsMembersInjector.inject. The three update values are written through
 * UpdateArgsMembersInjector's static setters, and get delegates to newInstance.
 */
package unnamed;

import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Factory;

import java.util.ArrayList;

import javax.inject.Provider;

public final class UpdateArgsFactory implements Factory<UpdateFragment> {

    private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private final Provider<Bus> busProvider;
    /**
     * Boxed, so it can hold null; newInstance unboxes it.
     */
    private final Provider<Integer> fromProvider;
    private final Provider<String> packageIdProvider;
    private final Provider<ArrayList<String>> whatIsNewProvider;

    public UpdateArgsFactory(
            Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider,
            Provider<Integer> fromProvider,
            Provider<String> packageIdProvider,
            Provider<ArrayList<String>> whatIsNewProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.fromProvider = fromProvider;
        this.packageIdProvider = packageIdProvider;
        this.whatIsNewProvider = whatIsNewProvider;
    }

    public UpdateFragment newInstance() {
        UpdateFragment instance = instantiate();
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        // The Android injector goes through DaggerFragmentInjector, and the bus through
        // BaseFragmentMembersInjector.
        DaggerFragmentInjector.injectAndroidInjector(instance, injector);
        Bus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        // intValue() unboxes the provider's Integer, so a null from fromProvider throws
        // NullPointerException here.
        UpdateArgsMembersInjector.setFrom(instance, this.fromProvider.get().intValue());
        // A null packageId or whatIsNew is stored as is.
        UpdateArgsMembersInjector.setPackageId(instance, this.packageIdProvider.get());
        UpdateArgsMembersInjector.setWhatIsNew(instance, this.whatIsNewProvider.get());
        return instance;
    }

    public static UpdateArgsFactory create(
            Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider,
            Provider<Integer> fromProvider,
            Provider<String> packageIdProvider,
            Provider<ArrayList<String>> whatIsNewProvider) {
        return new UpdateArgsFactory(injectorProvider, busProvider, fromProvider, packageIdProvider, whatIsNewProvider);
    }

    /**
     * Only constructs; every field stays unset until newInstance or the members injector fills it.
     */
    public static UpdateFragment instantiate() {
        return new UpdateFragment();
    }

    @Override
    public UpdateFragment get() {
        return newInstance();
    }
}

/*
 * Fills an UpdateActivity's injected fields: the Android injector, the lifecycle tracker, the bus
 * and the view-model factory. It then sets a Lazy UpdateFragment. injectMembers casts and
 * delegates to inject.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DoubleCheck;

import com.qup.driver.ui.update.UpdateActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateActivityMembersInjector implements MembersInjector {

    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<LifecycleTracker> lifecycleTrackerProvider;
    private Provider<Bus> busProvider;
    private Provider<ViewModelProvider.Factory> factoryProvider;
    /**
     * Not read during inject; it is only wrapped in a Lazy, so no UpdateFragment is built at
     * injection time.
     */
    private Provider<UpdateFragment> updateFragmentProvider;

    public UpdateActivityMembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
                                         Provider<LifecycleTracker> lifecycleTrackerProvider, Provider<Bus> busProvider,
                                         Provider<ViewModelProvider.Factory> factoryProvider,
                                         Provider<UpdateFragment> updateFragmentProvider) {
        this.injectorProvider = injectorProvider;
        this.lifecycleTrackerProvider = lifecycleTrackerProvider;
        this.busProvider = busProvider;
        this.factoryProvider = factoryProvider;
        this.updateFragmentProvider = updateFragmentProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not an UpdateActivity throws ClassCastException.
        inject((UpdateActivity) instance);
    }

    public void inject(UpdateActivity instance) {
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        // The Android injector goes through DaggerActivityInjector, while the other three base
        // fields go through BaseActivityMembersInjector.
        DaggerActivityInjector.injectAndroidInjector(instance, injector);
        LifecycleTracker lifecycleTracker = this.lifecycleTrackerProvider.get();
        BaseActivityMembersInjector.injectLifecycleTracker(instance, lifecycleTracker);
        Bus bus = this.busProvider.get();
        BaseActivityMembersInjector.injectBus(instance, bus);
        ViewModelProvider.Factory factory = this.factoryProvider.get();
        BaseActivityMembersInjector.injectFactory(instance, factory);
        // The fragment is built on the first Lazy.get and reused on later gets; injecting again
        // creates a new Lazy and therefore a new fragment.
        UpdateActivityMembersInjector.setUpdateFragmentLazy(instance, DoubleCheck.lazy(updateFragmentProvider));
    }

    /**
     * Writes the Lazy itself into lazyFragment; the fragment is not created here.
     */
    public static void setUpdateFragmentLazy(UpdateActivity instance, Lazy<UpdateFragment> updateFragmentLazy) {
        instance.lazyFragment = updateFragmentLazy;
    }
}

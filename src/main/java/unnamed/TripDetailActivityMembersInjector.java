/*
 * Fills a TripDetailActivity's injected fields. It sets the four base-activity fields, namely the
 * Android injector, lifecycle tracker, bus and view-model factory, in that order. It then sets a
 * Lazy BookDetailFragment2. injectMembers casts and delegates to inject.
 */
package unnamed;

import com.qup.driver.ui.trip_detail.TripDetailActivity;
import com.qupworld.lib.library.LifecycleTracker;

import androidx.lifecycle.ViewModelProvider;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class TripDetailActivityMembersInjector implements MembersInjector {

    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<LifecycleTracker> lifecycleTrackerProvider;
    private Provider<Bus> busProvider;
    private Provider<ViewModelProvider.Factory> factoryProvider;
    /**
     * Not read during inject; it is only wrapped in a Lazy, so no fragment is built at injection
     * time.
     */
    private Provider<BookDetailFragment2> bookDetailFragmentProvider;

    public TripDetailActivityMembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<LifecycleTracker> lifecycleTrackerProvider, Provider<Bus> busProvider,
            Provider<ViewModelProvider.Factory> factoryProvider, Provider<BookDetailFragment2> bookDetailFragmentProvider) {
        this.injectorProvider = injectorProvider;
        this.lifecycleTrackerProvider = lifecycleTrackerProvider;
        this.busProvider = busProvider;
        this.factoryProvider = factoryProvider;
        this.bookDetailFragmentProvider = bookDetailFragmentProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not a TripDetailActivity throws ClassCastException.
        inject((TripDetailActivity) instance);
    }

    public void inject(TripDetailActivity instance) {
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        BaseActivityMembersInjector.injectAndroidInjector(instance, injector);
        LifecycleTracker lifecycleTracker = this.lifecycleTrackerProvider.get();
        BaseActivityMembersInjector.injectLifecycleTracker(instance, lifecycleTracker);
        Bus bus = this.busProvider.get();
        BaseActivityMembersInjector.injectBus(instance, bus);
        ViewModelProvider.Factory factory = this.factoryProvider.get();
        BaseActivityMembersInjector.injectFactory(instance, factory);
        // DoubleCheck.lazy builds the fragment on the first Lazy.get and returns that same
        // instance on later gets. Each inject call makes a new Lazy, so injecting again gives a
        // new fragment on its first use.
        TripDetailActivityMembersInjector.setBookDetailFragmentLazy(instance, DoubleCheck.lazy(bookDetailFragmentProvider));
    }

    /**
     * Writes the Lazy itself into lazyFragment; the fragment is not created here.
     */
    public static void setBookDetailFragmentLazy(TripDetailActivity instance, Lazy<BookDetailFragment2> bookDetailFragmentLazy) {
        instance.lazyFragment = bookDetailFragmentLazy;
    }
}

package unnamed;

import com.qup.driver.ui.trip_detail.TripDetailActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base-activity members first and the activity's own fragment field last. Keep that
 * order when adding members.
 */
public final class TripDetailActivityMembersInjector implements MembersInjector {

    private Provider<byw<Object>> injectorProvider;
    private Provider<LifecycleTracker> lifecycleTrackerProvider;
    private Provider<AppBus> busProvider;
    private Provider<mh.b> eventProvider;
    private Provider<BookDetailFragment2> bookDetailFragmentProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any instance that is not a TripDetailActivity throws ClassCastException.
        inject((TripDetailActivity) instance);
    }

    public void inject(TripDetailActivity instance) {
        byw<Object> injector = this.injectorProvider.get();
        bzc.a(instance, injector);
        LifecycleTracker lifecycleTracker = this.lifecycleTrackerProvider.get();
        BaseActivityMembersInjector.injectLifecycleTracker(instance, lifecycleTracker);
        AppBus bus = this.busProvider.get();
        BaseActivityMembersInjector.injectBus(instance, bus);
        mh.b event = this.eventProvider.get();
        BaseActivityMembersInjector.injectFactory(instance, event);
        // Only a Lazy is stored here. BookDetailFragment2 is built from bookDetailFragmentProvider
        // on the first get and reused after that.
        TripDetailActivityMembersInjector.setBookDetailFragmentLazy(instance, bzi.b(bookDetailFragmentProvider));
    }

    public static void setBookDetailFragmentLazy(TripDetailActivity instance, Lazy<BookDetailFragment2> bookDetailFragmentLazy) {
        instance.lazyFragment = bookDetailFragmentLazy;
    }
}

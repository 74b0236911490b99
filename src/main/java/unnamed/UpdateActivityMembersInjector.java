package unnamed;

import com.qup.driver.ui.update.UpdateActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base-activity members first and the activity's own fragment field last. Keep that
 * order when adding members.
 */
public final class UpdateActivityMembersInjector implements MembersInjector {

    private Provider<byw<Object>> injectorProvider;
    private Provider<LifecycleTracker> lifecycleTrackerProvider;
    private Provider<AppBus> busProvider;
    private Provider<mh.b> eventProvider;
    private Provider<UpdateFragment> updateFragmentProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any instance that is not an UpdateActivity throws ClassCastException.
        inject((UpdateActivity) instance);
    }

    public void inject(UpdateActivity instance) {
        byw<Object> injector = this.injectorProvider.get();
        bzc.a(instance, injector);
        LifecycleTracker lifecycleTracker = this.lifecycleTrackerProvider.get();
        BaseActivityMembersInjector.injectLifecycleTracker(instance, lifecycleTracker);
        AppBus bus = this.busProvider.get();
        BaseActivityMembersInjector.injectBus(instance, bus);
        mh.b event = this.eventProvider.get();
        BaseActivityMembersInjector.injectFactory(instance, event);
        // Only a Lazy is stored. UpdateFragment is built from updateFragmentProvider on the first
        // get and reused after that.
        UpdateActivityMembersInjector.setUpdateFragmentLazy(instance, bzi.b(updateFragmentProvider));
    }

    public static void setUpdateFragmentLazy(UpdateActivity instance, Lazy<UpdateFragment> updateFragmentLazy) {
        instance.lazyFragment = updateFragmentLazy;
    }
}

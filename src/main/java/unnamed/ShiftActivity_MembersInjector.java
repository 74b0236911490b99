/*
 * Dagger members injector for ShiftActivity. It fills the activity's base fields and its lazy
 * ShiftFragment from the providers passed to the constructor. injectMembers casts the object and
 * delegates to injectShiftActivity, which takes one value from each provider in a fixed order.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DoubleCheck;

import com.qup.driver.ui.main.more.setting.shift.ShiftActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShiftActivity_MembersInjector implements MembersInjector {
  private Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private Provider<LifecycleTracker> lifecycleTrackerProvider;

  private Provider<Bus> busProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<ShiftFragment> shiftFragmentLazyProvider;

  public ShiftActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<LifecycleTracker> lifecycleTrackerProvider, Provider<Bus> busProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ShiftFragment> shiftFragmentLazyProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.lifecycleTrackerProvider = lifecycleTrackerProvider;
    this.busProvider = busProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.shiftFragmentLazyProvider = shiftFragmentLazyProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException if given anything other than a ShiftActivity.
    injectShiftActivity((ShiftActivity) instance);
  }

  public void injectShiftActivity(ShiftActivity instance) {
    // Each get() runs on every injection, so whether the same objects are shared across activities
    // is decided by the providers, not here.
    DaggerActivityInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseActivityMembersInjector.injectLifecycleTracker(instance, lifecycleTrackerProvider.get());
    BaseActivityMembersInjector.injectBus(instance, busProvider.get());
    BaseActivityMembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
    // DoubleCheck.lazy creates the fragment on the first get() and returns that same instance
    // afterwards, for this activity only.
    injectFragment(instance, DoubleCheck.lazy(shiftFragmentLazyProvider));
  }

  /**
   * Static so the field write can be reused without an injector instance. It assigns the field
   * directly, so shiftFragment must be reachable from this package.
   */
  public static void injectFragment(
      ShiftActivity instance,
      Lazy<ShiftFragment> fragment) {
    instance.shiftFragment = fragment;
  }
}

package unnamed;

import com.qup.driver.ui.main.more.setting.shift.ShiftActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets ShiftActivity's injected fields from the providers it holds.
 */
public final class ShiftActivity_MembersInjector implements MembersInjector {
  private Provider<DispatchingInjector<Object>> androidInjectorProvider;

  private Provider<LifecycleTracker> lifecycleTrackerProvider;

  private Provider<AppPreferences> prefsProvider;

  private Provider<ViewModelSupport.Factory> viewModelFactoryProvider;

  private Provider<ShiftFragment> shiftFragmentLazyProvider;

  @Override
  public void injectMembers(Object instance) {
    injectShiftActivity((ShiftActivity) instance);
  }

  /**
   * Base activity fields are injected first and the fragment last.
   */
  public void injectShiftActivity(ShiftActivity instance) {
    DaggerActivityInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseActivityInjector.injectLifecycleTracker(instance, lifecycleTrackerProvider.get());
    BaseActivityInjector.injectPreferences(instance, prefsProvider.get());
    BaseActivityInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // The fragment is handed over as a Lazy, not as a built instance.
    injectFragment(instance, LazyProviders.asLazy(shiftFragmentLazyProvider));
  }

  /**
   * Writes the field directly, so shiftFragment must stay reachable from this package.
   */
  public static void injectFragment(
      ShiftActivity instance,
      Lazy<ShiftFragment> fragment) {
    instance.shiftFragment = fragment;
  }
}

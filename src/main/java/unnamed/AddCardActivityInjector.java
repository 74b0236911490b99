/*
 * Fills the injectable fields of an AddCardActivity from five Dagger providers. injectMembers
 * casts its argument and hands off to injectActivity, which writes the dispatching injector, the
 * lifecycle tracker and two view-model factories through the shared base-activity helpers, then
 * stores a lazy handle to the AddCardFragment. Each provider is read at the moment of injection,
 * so an activity gets whatever its providers yield for that call.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DoubleCheck;
import com.qup.driver.ui.card.AddCardActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddCardActivityInjector implements MembersInjector {
  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private Provider<LifecycleTracker> lifecycleTrackerProvider;

  /**
   * Feeds injectFactory, while bindingProvider, of the same type, feeds injectViewModelFactory;
   * swapping the two constructor arguments would put each factory in the other field.
   */
  private Provider<ViewModelProvider.Factory> factoryProvider;

  private Provider<ViewModelProvider.Factory> bindingProvider;

  private Provider<AddCardFragment> fragmentProvider;

  public AddCardActivityInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<LifecycleTracker> lifecycleTrackerProvider, Provider<ViewModelProvider.Factory> factoryProvider, Provider<ViewModelProvider.Factory> bindingProvider, Provider<AddCardFragment> fragmentProvider) {
    this.injectorProvider = injectorProvider;
    this.lifecycleTrackerProvider = lifecycleTrackerProvider;
    this.factoryProvider = factoryProvider;
    this.bindingProvider = bindingProvider;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public void injectMembers(Object instance)
  {
    // Any object that is not an AddCardActivity throws ClassCastException here, before any field
    // is written.
    injectActivity((AddCardActivity) instance);
  }

  public void injectActivity(AddCardActivity instance)
  {
    ActivityInjection.injectDispatcher(instance, injectorProvider.get());
    BaseActivityInjection.injectLifecycleTracker(instance, lifecycleTrackerProvider.get());
    BaseActivityInjection.injectFactory(instance, factoryProvider.get());
    BaseActivityInjection.injectViewModelFactory(instance, bindingProvider.get());
    // The fragment is a Lazy, so no AddCardFragment is built until fragment.get() is first
    // called.
    setFragment(instance, DoubleCheck.lazy(fragmentProvider));
  }

  /**
   * Writes the field directly from another package, so fragment must stay public.
   */
  public static void setFragment(AddCardActivity instance, Lazy<AddCardFragment> fragment)
  {
    instance.fragment = fragment;
  }
}

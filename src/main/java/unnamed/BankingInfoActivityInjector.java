/*
 * Fills the injectable fields of a BankingInfoActivity. injectMembers casts its argument to that
 * type and hands off to injectActivity, which writes the dispatching injector, the lifecycle
 * tracker and two view-model factories through the shared base-activity helpers, then stores a
 * lazy handle to the BankingInfoFragment. Every provider is read at injection time, so the values
 * are whatever the providers yield for that call.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DoubleCheck;
import com.qup.driver.ui.banking_info.BankingInfoActivity;
import com.qupworld.lib.library.LifecycleTracker;

import dagger.Lazy;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class BankingInfoActivityInjector implements MembersInjector {
  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private Provider<LifecycleTracker> lifecycleTrackerProvider;

  /**
   * Goes to injectFactory, while bindingProvider, of the same type, goes to
   * injectViewModelFactory; the two constructor arguments must keep that order.
   */
  private Provider<ViewModelProvider.Factory> factoryProvider;

  private Provider<ViewModelProvider.Factory> bindingProvider;

  private Provider<BankingInfoFragment> fragmentProvider;

  public BankingInfoActivityInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<LifecycleTracker> lifecycleTrackerProvider, Provider<ViewModelProvider.Factory> factoryProvider, Provider<ViewModelProvider.Factory> bindingProvider, Provider<BankingInfoFragment> fragmentProvider) {
    this.injectorProvider = injectorProvider;
    this.lifecycleTrackerProvider = lifecycleTrackerProvider;
    this.factoryProvider = factoryProvider;
    this.bindingProvider = bindingProvider;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public void injectMembers(Object instance)
  {
    // Anything that is not a BankingInfoActivity throws ClassCastException before any field is
    // set.
    injectActivity((BankingInfoActivity) instance);
  }

  public void injectActivity(BankingInfoActivity instance)
  {
    // The inherited dispatcher and base-activity fields are filled before the activity's own
    // fragment field.
    ActivityInjection.injectDispatcher(instance, injectorProvider.get());
    BaseActivityInjection.injectLifecycleTracker(instance, lifecycleTrackerProvider.get());
    BaseActivityInjection.injectFactory(instance, factoryProvider.get());
    BaseActivityInjection.injectViewModelFactory(instance, bindingProvider.get());
    // The fragment arrives as a Lazy, so no BankingInfoFragment is built until fragment.get() is
    // first called.
    setFragment(instance, DoubleCheck.lazy(fragmentProvider));
  }

  /**
   * Writes the field directly from another package, so fragment must stay public.
   */
  public static void setFragment(BankingInfoActivity instance, Lazy<BankingInfoFragment> fragment)
  {
    instance.fragment = fragment;
  }
}

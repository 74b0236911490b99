/*
 * Builds BankingInfoFragment objects for Dagger: create stores two providers, and each provide or
 * get call constructs a new fragment, then writes the dispatching injector and the view-model
 * factory into it.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BankingInfoFragmentFactory implements Factory {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  @Override
  public Object get() {
    return provide();
  }

  public BankingInfoFragmentFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<ViewModelProvider.Factory> factoryProvider)
  {
    this.injectorProvider = injectorProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Unlike AddCardFragmentFactory.provide, this sets nothing beyond the two base-fragment fields.
   */
  public BankingInfoFragment provide() {
    BankingInfoFragment instance = newInstance();
    FragmentInjection.injectDispatcher(instance, injectorProvider.get());
    BaseFragmentInjection.injectFactory(instance, factoryProvider.get());
    return instance;
  }

  public static BankingInfoFragmentFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BankingInfoFragmentFactory(injectorProvider, factoryProvider);
  }

  /**
   * Bare construction; the result has no injected fields until provide fills them.
   */
  public static BankingInfoFragment newInstance() {
    return new BankingInfoFragment();
  }
}

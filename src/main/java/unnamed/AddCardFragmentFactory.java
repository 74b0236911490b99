/*
 * Creates ready-to-use AddCardFragment objects for Dagger: create wraps three providers, and
 * provide builds the fragment with newInstance, then writes the dispatcher, the view-model factory
 * and the AddCardIntent into it, reusing AddCardFragmentInjector's static setter for the last one.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new AddCardFragment and fills the base-fragment fields plus the AddCardIntent.
 */
public final class AddCardFragmentFactory implements Factory {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  private final Provider<AddCardIntent> sharedProvider;

  @Override
  public Object get() {
    return provide();
  }

  public AddCardFragmentFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<ViewModelProvider.Factory> factoryProvider, Provider<AddCardIntent> sharedProvider)
  {
    this.injectorProvider = injectorProvider;
    this.factoryProvider = factoryProvider;
    this.sharedProvider = sharedProvider;
  }

  public AddCardFragment provide() {
    AddCardFragment instance = newInstance();
    FragmentInjection.injectDispatcher(instance, injectorProvider.get());
    BaseFragmentInjection.injectFactory(instance, factoryProvider.get());
    // Uses the same setter as member injection, so both ways of creating the fragment write the
    // shared field identically.
    AddCardFragmentInjector.setShared(instance, sharedProvider.get());
    return instance;
  }

  public static AddCardFragmentFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<ViewModelProvider.Factory> factoryProvider, Provider<AddCardIntent> sharedProvider) {
    return new AddCardFragmentFactory(injectorProvider, factoryProvider, sharedProvider);
  }

  /**
   * Plain constructor call with no injection; callers must fill the fields themselves, as provide
   * does.
   */
  public static AddCardFragment newInstance() {
    return new AddCardFragment();
  }
}

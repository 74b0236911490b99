/*
 * Injects an AddCardFragment that already exists: injectMembers casts the object, and
 * injectPresenter writes the dispatcher, the view-model factory and the AddCardIntent in that
 * order, reading each value from its provider on every call.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddCardFragmentInjector implements MembersInjector {
  private Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private Provider<ViewModelProvider.Factory> factoryProvider;

  private Provider<AddCardIntent> sharedProvider;

  public AddCardFragmentInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<ViewModelProvider.Factory> factoryProvider, Provider<AddCardIntent> sharedProvider) {
    this.injectorProvider = injectorProvider;
    this.factoryProvider = factoryProvider;
    this.sharedProvider = sharedProvider;
  }

  @Override
  public void injectMembers(Object instance)
  {
    // An argument that is not an AddCardFragment throws ClassCastException here.
    injectPresenter((AddCardFragment) instance);
  }

  public void injectPresenter(AddCardFragment instance)
  {
    FragmentInjection.injectDispatcher(instance, injectorProvider.get());
    BaseFragmentInjection.injectFactory(instance, factoryProvider.get());
    setShared(instance, sharedProvider.get());
  }

  /**
   * Static and public so AddCardFragmentFactory.provide can reuse it on freshly built fragments.
   */
  public static void setShared(AddCardFragment instance, AddCardIntent shared)
  {
    instance.shared = shared;
  }
}

package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills an existing AddCardFragment with the same three fields as AddCardFragmentFactory.provide.
 * The two need to stay in step.
 */
public final class AddCardFragmentInjector implements MembersInjector {
  private Provider<InjectorDispatcher<Object>> injectorProvider;

  private Provider<DependencyFactory> factoryProvider;

  private Provider<SharedState> sharedProvider;

  @Override
  public void injectMembers(Object instance)
  {
    injectPresenter((AddCardFragment) instance);
  }

  public void injectPresenter(AddCardFragment instance)
  {
    FragmentInjection.injectDispatcher(instance, injectorProvider.get());
    BaseFragmentInjection.injectFactory(instance, factoryProvider.get());
    setShared(instance, sharedProvider.get());
  }

  /**
   * Writes the field directly, so shared must stay visible to this package.
   */
  public static void setShared(AddCardFragment instance, SharedState shared)
  {
    instance.shared = shared;
  }
}

/*
 * Dagger factory that builds ShiftFragmentViewModel with its no-argument constructor, then sets
 * the repository field from the provider. Every get() returns a new instance and asks the provider
 * again.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShiftFragmentViewModel_Factory implements Factory<ShiftFragmentViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public ShiftFragmentViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ShiftFragmentViewModel get() {
    return newInstance();
  }

  public ShiftFragmentViewModel newInstance() {
    ShiftFragmentViewModel instance = newInstanceBare();
    // The repository is set only after construction, so the constructor must not call
    // getRepository.
    BaseViewModelMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  public static ShiftFragmentViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new ShiftFragmentViewModel_Factory(repositoryProvider);
  }

  public static ShiftFragmentViewModel newInstanceBare() {
    return new ShiftFragmentViewModel();
  }
}

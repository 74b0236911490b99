package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShiftFragmentViewModel_Factory implements Factory<ShiftFragmentViewModel> {
  private final Provider<DataRepository> provider;

  public ShiftFragmentViewModel_Factory(Provider<DataRepository> provider) {
    this.provider = provider;
  }

  @Override
  public ShiftFragmentViewModel get() {
    return newInstance();
  }

  /**
   * The repository is injected right after construction, before the instance is returned.
   */
  public ShiftFragmentViewModel newInstance() {
    ShiftFragmentViewModel instance = newInstanceBare();
    BaseViewModelMembersInjector.injectRepository(instance, provider.get());
    return instance;
  }

  public static ShiftFragmentViewModel_Factory create(Provider<DataRepository> provider) {
    return new ShiftFragmentViewModel_Factory(provider);
  }

  /**
   * Returns an instance with no repository. injectRepository must run before use.
   */
  public static ShiftFragmentViewModel newInstanceBare() {
    return new ShiftFragmentViewModel();
  }
}

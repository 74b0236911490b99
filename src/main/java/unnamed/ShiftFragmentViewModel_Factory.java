package unnamed;

import javax.inject.Provider;

public final class ShiftFragmentViewModel_Factory implements InstanceFactory {
  private final Provider<DataRepository> provider;

  public ShiftFragmentViewModel_Factory(Provider<DataRepository> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return newInstance();
  }

  /**
   * The repository is injected right after construction, before the instance is returned.
   */
  public ShiftFragmentViewModel newInstance() {
    ShiftFragmentViewModel instance = newInstanceBare();
    BaseViewModelInjector.injectRepository(instance, provider.get());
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

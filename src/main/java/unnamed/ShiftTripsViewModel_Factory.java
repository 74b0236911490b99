package unnamed;

import javax.inject.Provider;

/**
 * Builds a ShiftTripsViewModel, then sets its repository from the provider. Each get creates a new
 * instance.
 */
public final class ShiftTripsViewModel_Factory implements InstanceFactory {
  private final Provider<DataRepository> provider;

  public ShiftTripsViewModel_Factory(Provider<DataRepository> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    return newInstance();
  }

  public ShiftTripsViewModel newInstance() {
    ShiftTripsViewModel instance = newInstanceBare();
    BaseViewModelInjector.injectRepository(instance, provider.get());
    return instance;
  }

  public static ShiftTripsViewModel_Factory create(Provider<DataRepository> provider) {
    return new ShiftTripsViewModel_Factory(provider);
  }

  /**
   * Returns an instance with no repository. injectRepository must run before anything calls
   * getRepository.
   */
  public static ShiftTripsViewModel newInstanceBare() {
    return new ShiftTripsViewModel();
  }
}

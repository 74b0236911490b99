/*
 * Dagger factory for ShiftTripsViewModel. It makes a new instance on each get() and injects the
 * repository from the provider after construction.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShiftTripsViewModel_Factory implements Factory<ShiftTripsViewModel> {
  private final Provider<DataRepository> provider;

  public ShiftTripsViewModel_Factory(Provider<DataRepository> provider) {
    this.provider = provider;
  }

  @Override
  public ShiftTripsViewModel get() {
    return newInstance();
  }

  public ShiftTripsViewModel newInstance() {
    ShiftTripsViewModel instance = newInstanceBare();
    // Constructing first and injecting second means the repository is not yet available inside the
    // constructor.
    BaseViewModelMembersInjector.injectRepository(instance, provider.get());
    return instance;
  }

  public static ShiftTripsViewModel_Factory create(Provider<DataRepository> provider) {
    return new ShiftTripsViewModel_Factory(provider);
  }

  public static ShiftTripsViewModel newInstanceBare() {
    return new ShiftTripsViewModel();
  }
}

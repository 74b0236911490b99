package unnamed;

import javax.inject.Provider;

/**
 * Creates a ShiftFragment with its base fields injected. Each get builds a new fragment.
 */
public final class ShiftFragment_Factory implements InstanceFactory {
  private final Provider<DispatchingInjector<Object>> androidInjectorProvider;

  private final Provider<AppPreferences> analyticsProvider;

  public ShiftFragment_Factory(
      Provider<DispatchingInjector<Object>> androidInjectorProvider, Provider<AppPreferences> analyticsProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public Object get() {
    return newInstance();
  }

  public ShiftFragment newInstance() {
    ShiftFragment instance = newShiftFragment();
    DaggerFragmentInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Both fields are set before the instance is returned.
    BaseMvvmFragmentInjector.injectPreferences(instance, analyticsProvider.get());
    return instance;
  }

  public static ShiftFragment_Factory create(
      Provider<DispatchingInjector<Object>> androidInjectorProvider, Provider<AppPreferences> analyticsProvider) {
    return new ShiftFragment_Factory(androidInjectorProvider, analyticsProvider);
  }

  public static ShiftFragment newShiftFragment() {
    return new ShiftFragment();
  }
}

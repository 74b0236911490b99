/*
 * Dagger factory for ShiftFragment. Each get() creates a new fragment, then injects an Android
 * injector and an event bus through the base-fragment member injectors.
 */
package unnamed;

import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShiftFragment_Factory implements Factory<ShiftFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Bus> busProvider;

  public ShiftFragment_Factory(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<Bus> busProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.busProvider = busProvider;
  }

  @Override
  public ShiftFragment get() {
    return newInstance();
  }

  public ShiftFragment newInstance() {
    // Fields are set after construction, so the constructor only sets the layout id and must not
    // touch the bus or the injector.
    ShiftFragment instance = newShiftFragment();
    DaggerFragmentInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragmentMembersInjector.injectBus(instance, busProvider.get());
    return instance;
  }

  public static ShiftFragment_Factory create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, Provider<Bus> busProvider) {
    return new ShiftFragment_Factory(androidInjectorProvider, busProvider);
  }

  /**
   * Builds a bare fragment with no fields injected; only newInstance adds them.
   */
  public static ShiftFragment newShiftFragment() {
    return new ShiftFragment();
  }
}

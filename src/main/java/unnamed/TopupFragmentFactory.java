/*
 * Builds TopupFragment instances and fills three fields, in the same order as
 * TopupFragmentMembersInjector.inject. get delegates to newInstance, which calls each provider's
 * get once per fragment and writes the values through static setters.
 */
package unnamed;

import com.qup.driver.data.network.response.CreditWalletBalance;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TopupFragmentFactory implements Factory {

    private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private final Provider<Bus> busProvider;
    /**
     * Supplies the balance object for the session field; newInstance reads it once per fragment.
     */
    private final Provider<CreditWalletBalance> sessionProvider;

    public TopupFragmentFactory(
            Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider,
            Provider<CreditWalletBalance> sessionProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public TopupFragment newInstance() {
        TopupFragment instance = instantiate();
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        // Sets the Android injector through FragmentInjection.injectDispatcher, where
        // BookDetailFragment2Factory uses BaseFragmentMembersInjector.
        FragmentInjection.injectDispatcher(instance, injector);
        Bus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        // The session is set last, after the base-fragment fields.
        TopupFragmentMembersInjector.setSession(instance, this.sessionProvider.get());
        return instance;
    }

    public static TopupFragmentFactory create(
            Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider,
            Provider<CreditWalletBalance> sessionProvider) {
        return new TopupFragmentFactory(injectorProvider, busProvider, sessionProvider);
    }

    /**
     * Only constructs; the fields stay unset until newInstance or the members injector fills them.
     */
    public static TopupFragment instantiate() {
        return new TopupFragment();
    }
}

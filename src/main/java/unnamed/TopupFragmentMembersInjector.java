/*
 * Fills the injected fields of an existing TopupFragment: the Android injector, the bus, then the
 * session. injectMembers casts and delegates to inject, and setSession is static so
 * TopupFragmentFactory can share it.
 */
package unnamed;

import com.qup.driver.data.network.response.CreditWalletBalance;
import dagger.android.DispatchingAndroidInjector;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopupFragmentMembersInjector implements MembersInjector {

    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<Bus> busProvider;
    private Provider<CreditWalletBalance> sessionProvider;

    public TopupFragmentMembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider<Bus> busProvider, Provider<CreditWalletBalance> sessionProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Any object that is not a TopupFragment throws ClassCastException here.
        inject((TopupFragment) instance);
    }

    /**
     * Each call reads all three providers again, so injecting twice replaces the earlier values.
     */
    public void inject(TopupFragment instance) {
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        FragmentInjection.injectDispatcher(instance, injector);
        Bus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        TopupFragmentMembersInjector.setSession(instance, this.sessionProvider.get());
    }

    /**
     * Writes the field directly, with no null check.
     */
    public static void setSession(TopupFragment instance, CreditWalletBalance session) {
        instance.session = session;
    }
}

package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets members on a TopupFragment that already exists, in the same order that TopupFragmentFactory
 * uses.
 */
public final class TopupFragmentMembersInjector implements MembersInjector {

    private Provider<byw<Object>> injectorProvider;
    private Provider<AppBus> busProvider;
    private Provider<TopupSession> sessionProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any instance that is not a TopupFragment throws ClassCastException here.
        inject((TopupFragment) instance);
    }

    public void inject(TopupFragment instance) {
        byw<Object> injector = this.injectorProvider.get();
        bzf.a(instance, injector);
        AppBus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        TopupFragmentMembersInjector.setSession(instance, this.sessionProvider.get());
    }

    /**
     * Writes the field directly, so TopupFragment.session must stay visible to this package.
     */
    public static void setSession(TopupFragment instance, TopupSession session) {
        instance.session = session;
    }
}

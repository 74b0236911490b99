package unnamed;

import javax.inject.Provider;

/**
 * Builds a new TopupFragment on every get or newInstance call and fills its members from the three
 * providers. Nothing is cached here.
 */
public final class TopupFragmentFactory implements bzj {

    private final Provider<byw<Object>> injectorProvider;
    private final Provider<AppBus> busProvider;
    private final Provider<TopupSession> sessionProvider;

    public TopupFragmentFactory(
            Provider<byw<Object>> injectorProvider,
            Provider<AppBus> busProvider,
            Provider<TopupSession> sessionProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    /**
     * Members are set in the same order as TopupFragmentMembersInjector.inject. When a field is
     * added, keep the two in step.
     */
    public TopupFragment newInstance() {
        TopupFragment instance = instantiate();
        byw<Object> injector = this.injectorProvider.get();
        bzf.a(instance, injector);
        AppBus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        TopupFragmentMembersInjector.setSession(instance, this.sessionProvider.get());
        return instance;
    }

    public static TopupFragmentFactory create(
            Provider<byw<Object>> injectorProvider,
            Provider<AppBus> busProvider,
            Provider<TopupSession> sessionProvider) {
        return new TopupFragmentFactory(injectorProvider, busProvider, sessionProvider);
    }

    public static TopupFragment instantiate() {
        return new TopupFragment();
    }
}

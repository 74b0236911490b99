package unnamed;

import javax.inject.Provider;

/**
 * Builds a BookDetailFragment2 and writes the String binding into bookId. In TripDetailModule that
 * binding is the "eventAssignReser" intent extra.
 */
public final class BookDetailFragment2Factory implements bzj {

    private final Provider<byw<Object>> injectorProvider;
    private final Provider<AppBus> busProvider;
    private final Provider<String> stringProvider;

    public BookDetailFragment2Factory(
            Provider<byw<Object>> injectorProvider,
            Provider<AppBus> busProvider,
            Provider<String> stringProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    /**
     * Same order as BookDetailFragment2MembersInjector.inject: bzf.a, then the bus, then bookId.
     */
    public BookDetailFragment2 newInstance() {
        BookDetailFragment2 instance = instantiate();
        byw<Object> injector = this.injectorProvider.get();
        bzf.a(instance, injector);
        AppBus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        BookDetailFragment2MembersInjector.setString(instance, this.stringProvider.get());
        return instance;
    }

    public static BookDetailFragment2Factory create(
            Provider<byw<Object>> injectorProvider,
            Provider<AppBus> busProvider,
            Provider<String> stringProvider) {
        return new BookDetailFragment2Factory(injectorProvider, busProvider, stringProvider);
    }

    public static BookDetailFragment2 instantiate() {
        return new BookDetailFragment2();
    }
}

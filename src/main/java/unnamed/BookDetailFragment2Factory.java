/*
 * Builds BookDetailFragment2 instances and fills their fields from three providers. get delegates
 * to newInstance, which constructs the fragment with instantiate and then sets the Android
 * injector, the bus and the book id, calling each provider's get once per fragment. create is only
 * a static shortcut for the constructor.
 */
package unnamed;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BookDetailFragment2Factory implements dagger.internal.Factory {

    /**
     * Held but not read until newInstance, so each fragment gets whatever the providers yield at
     * that moment.
     */
    private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private final Provider<Bus> busProvider;
    private final Provider<String> bookIdProvider;

    public BookDetailFragment2Factory(
            Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider,
            Provider<String> bookIdProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.bookIdProvider = bookIdProvider;
    }

    @Override
    public Object get() {
        // Each call builds a new fragment; nothing is cached here.
        return newInstance();
    }

    /**
     * Same order as BookDetailFragment2MembersInjector.inject: the android injector, then the bus, then bookId.
     */
    public BookDetailFragment2 newInstance() {
        BookDetailFragment2 instance = instantiate();
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        // The base-fragment helpers write fields that BookDetailFragment2 gets from its base
        // class.
        BaseFragmentMembersInjector.injectAndroidInjector(instance, injector);
        Bus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        // The book id is read from its provider per fragment, so two fragments built at different
        // times can get different ids.
        BookDetailFragment2MembersInjector.injectBookId(instance, this.bookIdProvider.get());
        return instance;
    }

    public static BookDetailFragment2Factory create(
            Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider,
            Provider<String> bookIdProvider) {
        return new BookDetailFragment2Factory(injectorProvider, busProvider, bookIdProvider);
    }

    /**
     * Only constructs; every injected field stays unset until newInstance or a members injector
     * fills it.
     */
    public static BookDetailFragment2 instantiate() {
        return new BookDetailFragment2();
    }
}

package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets members on a BookDetailFragment2 that already exists, using the same order as its factory.
 */
public final class BookDetailFragment2MembersInjector implements MembersInjector {

    private Provider<byw<Object>> injectorProvider;
    private Provider<AppBus> busProvider;
    private Provider<String> stringProvider;

    @Override
    public void injectMembers(Object instance) {
        inject((BookDetailFragment2) instance);
    }

    public void inject(BookDetailFragment2 instance) {
        byw<Object> injector = this.injectorProvider.get();
        bzf.a(instance, injector);
        AppBus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        BookDetailFragment2MembersInjector.setString(instance, this.stringProvider.get());
    }

    /**
     * The setter name is generic, but the injected String lands in bookId.
     */
    public static void setString(BookDetailFragment2 instance, String string) {
        instance.bookId = string;
    }
}

/*
 * Fills the injected fields of an already constructed BookDetailFragment2, in the same order as
 * BookDetailFragment2Factory.newInstance. injectMembers casts and delegates to inject, and
 * injectBookId is static so the factory can share it.
 */
package unnamed;

import dagger.MembersInjector;

import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BookDetailFragment2MembersInjector implements MembersInjector {

    private Provider<DispatchingAndroidInjector<Object>> injectorProvider;
    private Provider<Bus> busProvider;
    private Provider<String> bookIdProvider;

    public BookDetailFragment2MembersInjector(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
            Provider<Bus> busProvider, Provider<String> bookIdProvider) {
        this.injectorProvider = injectorProvider;
        this.busProvider = busProvider;
        this.bookIdProvider = bookIdProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Casts without checking, so any object other than a BookDetailFragment2 throws
        // ClassCastException.
        inject((BookDetailFragment2) instance);
    }

    /**
     * Each provider's get runs once per call, so injecting the same fragment twice replaces all
     * three values.
     */
    public void inject(BookDetailFragment2 instance) {
        DispatchingAndroidInjector<Object> injector = this.injectorProvider.get();
        BaseFragmentMembersInjector.injectAndroidInjector(instance, injector);
        Bus bus = this.busProvider.get();
        BaseFragmentMembersInjector.injectBus(instance, bus);
        BookDetailFragment2MembersInjector.injectBookId(instance, this.bookIdProvider.get());
    }

    /**
     * Writes the injected String into bookId.
     */
    public static void injectBookId(BookDetailFragment2 instance, String bookId) {
        instance.bookId = bookId;
    }
}

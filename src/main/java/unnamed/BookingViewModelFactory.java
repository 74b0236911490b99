/*
 * Creates a BookingViewModel through its no-argument constructor and then sets its repository from
 * the provider. The repository is set before the instance is returned, because every
 * BookingViewModel accessor goes through getRepository.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookingViewModelFactory implements Factory {

    private final Provider<DataRepository> apiProvider;

    public BookingViewModelFactory(Provider<DataRepository> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public BookingViewModel newInstance() {
        BookingViewModel instance = instantiate();
        // Read once per view model, so each instance gets whatever the provider returns when it is
        // built.
        DataRepository repository = this.apiProvider.get();
        BaseViewModelMembersInjector.injectRepository(instance, repository);
        return instance;
    }

    public static BookingViewModelFactory create(Provider<DataRepository> apiProvider) {
        return new BookingViewModelFactory(apiProvider);
    }

    public static BookingViewModel instantiate() {
        return new BookingViewModel();
    }
}

/*
 * Creates a TopupViewModel through its no-argument constructor and sets its repository from the
 * provider before returning it. get delegates to newInstance, so each call makes a new view model;
 * nothing is cached.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TopupViewModelFactory implements Factory {

    private final Provider<DataRepository> repositoryProvider;

    public TopupViewModelFactory(Provider<DataRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public TopupViewModel newInstance() {
        TopupViewModel instance = instantiate();
        DataRepository repository = this.repositoryProvider.get();
        // The repository is set through the base view-model injector, the same path
        // BookingViewModelFactory uses.
        BaseViewModelMembersInjector.injectRepository(instance, repository);
        return instance;
    }

    public static TopupViewModelFactory create(Provider<DataRepository> repositoryProvider) {
        return new TopupViewModelFactory(repositoryProvider);
    }

    public static TopupViewModel instantiate() {
        return new TopupViewModel();
    }
}

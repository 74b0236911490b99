/*
 * Builds DataRepository instances for Dagger from two providers. get and create each pull a
 * DbSource and a RemoteDataSource from the providers and pass them to provideInstance, which calls
 * the injected constructor; newInstance only wraps the providers.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory {
    private final Provider<DbSource> localDataSourceProvider;
    private final Provider<RemoteDataSource> remoteDataSourceProvider;

    @Override
    public Object get() {
        // No caching here: each get call builds a new DataRepository.
        return create();
    }

    public RepositoryFactory(Provider<DbSource> localDataSourceProvider, Provider<RemoteDataSource> remoteDataSourceProvider) {
        this.localDataSourceProvider = localDataSourceProvider;
        this.remoteDataSourceProvider = remoteDataSourceProvider;
    }

    public DataRepository create() {
        return provideInstance(this.localDataSourceProvider.get(), this.remoteDataSourceProvider.get());
    }

    public static RepositoryFactory newInstance(Provider<DbSource> localDataSourceProvider, Provider<RemoteDataSource> remoteDataSourceProvider) {
        return new RepositoryFactory(localDataSourceProvider, remoteDataSourceProvider);
    }

    public static DataRepository provideInstance(DbSource localDataSource, RemoteDataSource remoteDataSource) {
        return new DataRepository(localDataSource, remoteDataSource);
    }
}

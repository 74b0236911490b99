/*
 * Creates a new BookViewModel on every get or provide call and sets its repository from the
 * DataRepository provider before returning it.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BookViewModelFactory implements Factory {
  private final Provider<DataRepository> repositoryProvider;

  @Override
  public Object get() {
    return provide();
  }

  public BookViewModelFactory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public BookViewModel provide() {
    BookViewModel instance = newInstance();
    // The repository is set after construction, so code that runs inside the BookViewModel
    // constructor cannot see it.
    BaseViewModelMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  public static BookViewModelFactory create(Provider<DataRepository> repositoryProvider) {
    return new BookViewModelFactory(repositoryProvider);
  }

  public static BookViewModel newInstance() {
    return new BookViewModel();
  }
}

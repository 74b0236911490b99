/*
 * Makes a new SuccessViewModel on each get or provide call and sets its repository from the
 * DataRepository provider before handing it out.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SuccessViewModelFactory implements Factory {
  private final Provider<DataRepository> repositoryProvider;

  @Override
  public Object get() {
    return provide();
  }

  public SuccessViewModelFactory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public SuccessViewModel provide() {
    SuccessViewModel instance = newInstance();
    BaseViewModelMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  public static SuccessViewModelFactory create(Provider<DataRepository> repositoryProvider) {
    return new SuccessViewModelFactory(repositoryProvider);
  }

  /**
   * Bare construction; the repository stays unset until provide injects it.
   */
  public static SuccessViewModel newInstance() {
    return new SuccessViewModel();
  }
}

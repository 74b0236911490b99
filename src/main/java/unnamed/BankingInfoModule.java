/*
 * Empty Dagger module; it declares no bindings.
 */
package unnamed;

@dagger.Module
public abstract class BankingInfoModule {
}

/*
 * Dagger module that registers a subcomponent for injecting BankingInfoFragment and exposes its
 * factory under the wildcard AndroidInjector.Factory type.
 */
package unnamed;

import dagger.android.AndroidInjector;
import dagger.Binds;
import dagger.Subcomponent;

@dagger.Module(
        subcomponents = {
                BankingInfoFragmentBindingModule.Component.class
        }
)
public abstract class BankingInfoFragmentBindingModule
{
    // Prevent direct instantiation.
    private BankingInfoFragmentBindingModule() {}

    // No body: Dagger hands out Component.Factory whenever the wildcard type is requested.
    @Binds
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<BankingInfoFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BankingInfoFragment> {}
    }
}

/*
 * Dagger module that registers a subcomponent for injecting AddCardFragment and exposes that
 * subcomponent's factory as a wildcard AndroidInjector.Factory.
 */
package unnamed;

import dagger.android.AndroidInjector;
import dagger.Binds;
import dagger.Subcomponent;

@dagger.Module(
        subcomponents = {
                AddCardFragmentBindingModule.Component.class
        }
)
public abstract class AddCardFragmentBindingModule
{
    // Prevent direct instantiation.
    private AddCardFragmentBindingModule() {}

    // No body: Dagger supplies Component.Factory whenever this wildcard type is requested.
    @Binds
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<AddCardFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AddCardFragment> {}
    }
}

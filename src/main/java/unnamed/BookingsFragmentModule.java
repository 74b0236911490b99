package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookingsFragment. Its factory is exposed under the wildcard
 * Injector.Factory type.
 */
@dagger.Module(
        subcomponents = {
                BookingsFragmentModule.Component.class
        }
)
public abstract class BookingsFragmentModule
{
    // Prevent direct instantiation.
    private BookingsFragmentModule() {}

    @Binds
    abstract Injector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends Injector<BookingsFragment>
    {
        @Subcomponent.Factory
        interface Factory extends Injector.Factory<BookingsFragment> {}
    }
}

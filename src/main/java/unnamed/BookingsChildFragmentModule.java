package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookingsChildFragment. Its factory is exposed under the
 * wildcard Injector.Factory type.
 */
@dagger.Module(
        subcomponents = {
                BookingsChildFragmentModule.Component.class
        }
)
public abstract class BookingsChildFragmentModule
{
    // Prevent direct instantiation.
    private BookingsChildFragmentModule() {}

    @Binds
    abstract Injector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends Injector<BookingsChildFragment>
    {
        @Subcomponent.Factory
        interface Factory extends Injector.Factory<BookingsChildFragment> {}
    }
}

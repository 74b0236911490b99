package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookingDetailFragment. Its factory is exposed under the
 * wildcard Injector.Factory type.
 */
@dagger.Module(
        subcomponents = {
                BookingDetailFragmentModule.Component.class
        }
)
public abstract class BookingDetailFragmentModule
{
    // Prevent direct instantiation.
    private BookingDetailFragmentModule() {}

    @Binds
    abstract Injector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends Injector<BookingDetailFragment>
    {
        @Subcomponent.Factory
        interface Factory extends Injector.Factory<BookingDetailFragment> {}
    }
}

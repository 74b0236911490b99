package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookFeeFragment. Its factory is exposed under the wildcard
 * Injector.Factory type.
 */
@dagger.Module(
        subcomponents = {
                BookFeeFragmentModule.Component.class
        }
)
public abstract class BookFeeFragmentModule
{
    // Prevent direct instantiation.
    private BookFeeFragmentModule() {}

    @Binds
    abstract Injector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends Injector<BookFeeFragment>
    {
        @Subcomponent.Factory
        interface Factory extends Injector.Factory<BookFeeFragment> {}
    }
}

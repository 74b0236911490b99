package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookCompleteFragment. Its factory is exposed under the
 * wildcard Injector.Factory type.
 */
@dagger.Module(
        subcomponents = {
                BookCompleteFragmentModule.Component.class
        }
)
public abstract class BookCompleteFragmentModule
{
    // Prevent direct instantiation.
    private BookCompleteFragmentModule() {}

    @Binds
    abstract Injector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends Injector<BookCompleteFragment>
    {
        @Subcomponent.Factory
        interface Factory extends Injector.Factory<BookCompleteFragment> {}
    }
}

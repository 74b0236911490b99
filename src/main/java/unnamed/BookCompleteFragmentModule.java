package unnamed;

import dagger.Binds;
import dagger.android.AndroidInjector;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookCompleteFragment. Its factory is exposed under the
 * wildcard AndroidInjector.Factory type.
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
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<BookCompleteFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BookCompleteFragment> {}
    }
}

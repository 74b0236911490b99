package unnamed;

import dagger.Binds;
import dagger.android.AndroidInjector;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookingsChildFragment. Its factory is exposed under the
 * wildcard AndroidInjector.Factory type.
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
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<BookingsChildFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BookingsChildFragment> {}
    }
}

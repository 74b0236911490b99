package unnamed;

import dagger.Binds;
import dagger.android.AndroidInjector;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookingsFragment. Its factory is exposed under the wildcard
 * AndroidInjector.Factory type.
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
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<BookingsFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BookingsFragment> {}
    }
}

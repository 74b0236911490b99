package unnamed;

import dagger.Binds;
import dagger.android.AndroidInjector;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookingDetailFragment. Its factory is exposed under the
 * wildcard AndroidInjector.Factory type.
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
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<BookingDetailFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BookingDetailFragment> {}
    }
}

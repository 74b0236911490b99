package unnamed;

import dagger.Binds;
import dagger.android.AndroidInjector;
import dagger.Subcomponent;

/**
 * Declares a subcomponent that injects BookFeeFragment. Its factory is exposed under the wildcard
 * AndroidInjector.Factory type.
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
    abstract AndroidInjector.Factory<?> bind(Component.Factory factory);

    @Subcomponent
    public interface Component extends AndroidInjector<BookFeeFragment>
    {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<BookFeeFragment> {}
    }
}

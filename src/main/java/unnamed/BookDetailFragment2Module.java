/*
 * Adds the BookDetailFragment2 subcomponent to the graph and exposes its factory under
 * AndroidInjector.Factory<?>.
 */
package unnamed;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Registers the BookDetailFragment2 subcomponent and binds its factory to AndroidInjector.Factory<?>.
 */
@dagger.Module(subcomponents = BookDetailFragment2Module.BookDetailFragment2Subcomponent.class)
public abstract class BookDetailFragment2Module {

    /**
     * Private and never called; the module is used only for its binding declarations.
     */
    private BookDetailFragment2Module() {
    }

    @Binds
    abstract AndroidInjector.Factory<?> bindSubcomponentFactory(BookDetailFragment2Subcomponent.BookDetailFragment2SubcomponentFactory factory);

    /**
     * The subcomponent can inject a BookDetailFragment2; its factory creates one subcomponent per
     * fragment instance passed in.
     */
    @Subcomponent
    public interface BookDetailFragment2Subcomponent extends AndroidInjector<BookDetailFragment2> {
        @Subcomponent.Factory
        public interface BookDetailFragment2SubcomponentFactory extends AndroidInjector.Factory<BookDetailFragment2> {
        }
    }
}

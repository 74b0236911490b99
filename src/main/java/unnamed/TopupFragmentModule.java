/*
 * Adds the TopupFragment subcomponent to the graph and exposes its factory under
 * AndroidInjector.Factory<?>.
 */
package unnamed;

import dagger.android.AndroidInjector;
import dagger.Binds;
import dagger.Subcomponent;

/**
 * Registers the TopupFragment subcomponent and binds its factory to AndroidInjector.Factory<?>.
 */
@dagger.Module(subcomponents = TopupFragmentModule.TopupFragmentSubcomponent.class)
public abstract class TopupFragmentModule {

    /**
     * Never called; the module exists only for its binding declarations.
     */
    private TopupFragmentModule() {
    }

    @Binds
    abstract AndroidInjector.Factory<?> bindSubcomponentFactory(TopupFragmentSubcomponent.TopupFragmentSubcomponentFactory factory);

    @Subcomponent
    public interface TopupFragmentSubcomponent extends AndroidInjector<TopupFragment> {
        @Subcomponent.Factory
        public interface TopupFragmentSubcomponentFactory extends AndroidInjector.Factory<TopupFragment> {
        }
    }
}

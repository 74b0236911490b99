package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Registers the TopupFragment subcomponent and binds its factory to byt.a<?>.
 */
@dagger.Module(subcomponents = TopupFragmentModule.TopupFragmentSubcomponent.class)
public abstract class TopupFragmentModule {

    /**
     * Never instantiated; the module holds only abstract bindings.
     */
    private TopupFragmentModule() {
    }

    @Binds
    abstract byt.a<?> bindSubcomponentFactory(TopupFragmentSubcomponent.TopupFragmentSubcomponentFactory factory);

    @Subcomponent
    public interface TopupFragmentSubcomponent extends byt<TopupFragment> {
        @Subcomponent.Factory
        public interface TopupFragmentSubcomponentFactory extends byt.a<TopupFragment> {
        }
    }
}

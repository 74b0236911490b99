package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Registers the UpdateFragment subcomponent and binds its factory to byt.a<?>.
 */
@dagger.Module(subcomponents = UpdateArgsSubcomponentModule.UpdateArgsSubcomponent.class)
public abstract class UpdateArgsSubcomponentModule {

    /**
     * Never instantiated; the module holds only abstract bindings.
     */
    private UpdateArgsSubcomponentModule() {
    }

    @Binds
    abstract byt.a<?> bindSubcomponentFactory(UpdateArgsSubcomponent.UpdateArgsSubcomponentFactory factory);

    @Subcomponent
    public interface UpdateArgsSubcomponent extends byt<UpdateFragment> {
        @Subcomponent.Factory
        public interface UpdateArgsSubcomponentFactory extends byt.a<UpdateFragment> {
        }
    }
}

/*
 * Adds the UpdateFragment subcomponent to the graph and exposes its factory under
 * AndroidInjector.Factory<?>.
 */
package unnamed;

import dagger.android.AndroidInjector;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Registers the UpdateFragment subcomponent and binds its factory to AndroidInjector.Factory<?>.
 */
@dagger.Module(subcomponents = UpdateArgsSubcomponentModule.UpdateArgsSubcomponent.class)
public abstract class UpdateArgsSubcomponentModule {

    /**
     * Never called; the module exists only for its binding declarations.
     */
    private UpdateArgsSubcomponentModule() {
    }

    @Binds
    abstract AndroidInjector.Factory<?> bindSubcomponentFactory(UpdateArgsSubcomponent.UpdateArgsSubcomponentFactory factory);

    @Subcomponent
    public interface UpdateArgsSubcomponent extends AndroidInjector<UpdateFragment> {
        @Subcomponent.Factory
        public interface UpdateArgsSubcomponentFactory extends AndroidInjector.Factory<UpdateFragment> {
        }
    }
}

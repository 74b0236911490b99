package unnamed;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Binds ShiftFragment's subcomponent factory as a ComponentInjector.Factory, so ShiftFragment
 * injectors can be built from it.
 */
@dagger.Module(subcomponents = ShiftFragmentModule.ShiftFragmentSubcomponent.class)
public abstract class ShiftFragmentModule {
    /**
     * Holds only abstract bindings and is never instantiated.
     */
    private ShiftFragmentModule() {
    }

    @Binds
    abstract ComponentInjector.Factory<?> bindFactory(ShiftFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ShiftFragmentSubcomponent extends ComponentInjector<ShiftFragment> {
        @Subcomponent.Factory
        interface Factory extends ComponentInjector.Factory<ShiftFragment> {
        }
    }
}

package unnamed;

import dagger.android.AndroidInjector;

import dagger.Binds;
import dagger.Subcomponent;

/**
 * Binds ShiftFragment's subcomponent factory as an AndroidInjector.Factory, so ShiftFragment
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
    abstract AndroidInjector.Factory<?> bindFactory(ShiftFragmentSubcomponent.Factory builder);

    @Subcomponent
    public interface ShiftFragmentSubcomponent extends AndroidInjector<ShiftFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ShiftFragment> {
        }
    }
}

/*
 * Empty Dagger module with no bindings; including it in a component adds nothing.
 */
package unnamed;

@dagger.Module
public abstract class ShiftModule {
}

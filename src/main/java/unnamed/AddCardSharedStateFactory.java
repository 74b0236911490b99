/*
 * Adapts AddCardModule.provideAddCardIntent to a Dagger provider: each get or provide call reads
 * the current AddCardActivity from its provider and passes it to the static method, which rejects
 * a null result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.qup.driver.ui.card.AddCardActivity;

import javax.inject.Provider;

/**
 * Builds the AddCardIntent from the current AddCardActivity through AddCardModule on every get().
 */
public final class AddCardSharedStateFactory implements Factory {
    private final Provider<AddCardActivity> activityProvider;

    @Override
    public Object get() {
        return provide();
    }

    public AddCardSharedStateFactory(Provider<AddCardActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public AddCardIntent provide() {
        return provideAddCardIntent(activityProvider.get());
    }

    public static AddCardSharedStateFactory create(Provider<AddCardActivity> activityProvider) {
        return new AddCardSharedStateFactory(activityProvider);
    }

    public static AddCardIntent provideAddCardIntent(AddCardActivity activity) {
        // A null from the module method becomes a NullPointerException carrying this message,
        // rather than a null intent handed on to injected classes.
        return Preconditions.checkNotNull(AddCardModule
                .provideAddCardIntent(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}

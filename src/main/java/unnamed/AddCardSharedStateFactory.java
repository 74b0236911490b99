package unnamed;

import com.qup.driver.ui.card.AddCardActivity;

import javax.inject.Provider;

/**
 * Builds the SharedState from the current AddCardActivity through AddCardModule on every get().
 */
public final class AddCardSharedStateFactory implements ProviderFactory {
    private final Provider<AddCardActivity> activityProvider;

    @Override
    public Object get() {
        return provide();
    }

    public AddCardSharedStateFactory(Provider<AddCardActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public SharedState provide() {
        return provideAddCardIntent(activityProvider.get());
    }

    public static AddCardSharedStateFactory create(Provider<AddCardActivity> activityProvider) {
        return new AddCardSharedStateFactory(activityProvider);
    }

    public static SharedState provideAddCardIntent(AddCardActivity activity) {
        // The message treats a null result from AddCardModule.provideAddCardIntent as an error,
        // because that provider is not @Nullable.
        return ProvisionChecks.checkNotNull(AddCardModule
                .provideAddCardIntent(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}

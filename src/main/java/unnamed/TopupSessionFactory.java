package unnamed;

import com.qup.driver.ui.topup.TopupActivity;

import javax.inject.Provider;

/**
 * Yields a fresh TopupSession per request, read from the current TopupActivity.
 */
public final class TopupSessionFactory implements bzj {

    private final Provider<TopupActivity> activityProvider;

    public TopupSessionFactory(Provider<TopupActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public TopupSession newInstance() {
        return provideSession(this.activityProvider.get());
    }

    public static TopupSessionFactory create(Provider<TopupActivity> activityProvider) {
        return new TopupSessionFactory(activityProvider);
    }

    public static TopupSession provideSession(TopupActivity activity) {
        return bzo.a(TopUpBalanceModule.provideMinimumBalance(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Supplies a CreditWalletBalance taken from the TopupActivity through
 * TopUpBalanceModule.provideMinimumBalance. get and newInstance both go to the static
 * provideSession, which does the null check.
 */
package unnamed;

import com.qup.driver.data.network.response.CreditWalletBalance;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.qup.driver.ui.topup.TopupActivity;

import javax.inject.Provider;

/**
 * Yields a fresh CreditWalletBalance per request, read from the current TopupActivity.
 */
public final class TopupSessionFactory implements Factory {

    private final Provider<TopupActivity> activityProvider;

    public TopupSessionFactory(Provider<TopupActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public CreditWalletBalance newInstance() {
        // The activity is fetched from its provider on every call, so the balance comes from
        // whatever activity the provider returns at that moment.
        return provideSession(this.activityProvider.get());
    }

    public static TopupSessionFactory create(Provider<TopupActivity> activityProvider) {
        return new TopupSessionFactory(activityProvider);
    }

    public static CreditWalletBalance provideSession(TopupActivity activity) {
        // A null from provideMinimumBalance throws NullPointerException with the given message
        // instead of being injected.
        return Preconditions.checkNotNull(TopUpBalanceModule.provideMinimumBalance(activity), "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Supplies Dagger with the CreditWalletBalance that TopupActivity received as the serializable
 * intent extra "MinimumBalance", cast without a null check.
 */
package unnamed

import com.qup.driver.data.network.response.CreditWalletBalance
import com.qup.driver.ui.topup.TopupActivity
import dagger.Module
import dagger.Provides

@Module
abstract class TopUpBalanceModule {

    @Module
    companion object {
        @Provides
        @JvmStatic
        fun provideMinimumBalance(activity: TopupActivity): CreditWalletBalance {
            return activity.intent.getSerializableExtra("MinimumBalance") as CreditWalletBalance
        }
    }
}

/*
 * Supplies Dagger with the GCash top-up response that ThirdPartyActivity received as the
 * serializable intent extra "TopUpGCashResponse", cast to its Response type.
 */
package unnamed

import com.qup.driver.data.network.response.TopUpGCashResponse
import com.qup.driver.ui.third_party.ThirdPartyActivity
import dagger.Module
import dagger.Provides

@Module
abstract class ThirdPartyTopUpModule {
    @Module
    companion object {
        @Provides
        @JvmStatic
        fun provideGCashResponse(activity: ThirdPartyActivity): TopUpGCashResponse.Response {
            return activity.intent.getSerializableExtra("TopUpGCashResponse") as TopUpGCashResponse.Response
        }
    }
}

/*
 * Lets Dagger inject the AddCardIntent that AddCardActivity was started with.
 */
package unnamed

import com.qup.driver.ui.card.AddCardActivity
import dagger.Module
import dagger.Provides

@Module
abstract class AddCardModule {
    @Module
    companion object {
        @JvmStatic
        @Provides
        fun provideAddCardIntent(activity: AddCardActivity): AddCardIntent {
            // Throws if the extra is absent or is not an AddCardIntent.
            return activity.intent.getSerializableExtra("AddCardIntent") as AddCardIntent
        }
    }
}

package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.qupworld.lib.library.LifecycleTracker
import dagger.android.DispatchingAndroidInjector
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.qup.driver.DriverApplication

/** A screen: its view models come from the graph's factory, unless an injector sets another. */
open class BaseActivity : AppCompatActivity() {
    var viewModelFactory: ViewModelProvider.Factory? = null
    var androidInjector: DispatchingAndroidInjector<Any>? = null
    var lifecycleTracker: LifecycleTracker? = null
    var bus: Bus? = null
}

/**
 * The screen's view model of this type: one instance per activity, shared with every fragment in
 * it, made by the activity's factory or else the graph's.
 */
fun <VM : ViewModel> FragmentActivity.screenViewModel(type: Class<VM>): VM =
    ViewModelProvider(this, (this as? BaseActivity)?.viewModelFactory
        ?: (application as DriverApplication).graph.viewModelFactory).get(type)

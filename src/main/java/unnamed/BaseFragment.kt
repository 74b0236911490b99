package unnamed

import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector

/** A screen's fragment, with the parts its injector sets. */
open class BaseFragment : Fragment() {
    var androidInjector: DispatchingAndroidInjector<Any>? = null
    var bus: Bus? = null
}

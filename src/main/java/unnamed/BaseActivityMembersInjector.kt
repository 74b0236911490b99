package unnamed

import androidx.lifecycle.ViewModelProvider
import com.qupworld.lib.library.LifecycleTracker
import dagger.android.DispatchingAndroidInjector

/** Sets a screen's injected base members. */
object BaseActivityMembersInjector {
    @JvmStatic
    fun injectAndroidInjector(instance: BaseActivity, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }

    @JvmStatic
    fun injectLifecycleTracker(instance: BaseActivity, lifecycleTracker: LifecycleTracker) {
        instance.lifecycleTracker = lifecycleTracker
    }

    @JvmStatic
    fun injectBus(instance: BaseActivity, bus: Bus) {
        instance.bus = bus
    }

    @JvmStatic
    fun injectFactory(instance: BaseActivity, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }
}

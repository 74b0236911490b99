package unnamed

import androidx.lifecycle.ViewModelProvider
import com.qupworld.lib.library.LifecycleTracker
import dagger.android.DispatchingAndroidInjector

// The generated injectors' setters of the base activity's and base fragment's fields.

object ActivityInjection {
    @JvmStatic
    fun injectDispatcher(instance: BaseActivity, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }
}

object BaseActivityInjection {
    @JvmStatic
    fun injectLifecycleTracker(instance: BaseActivity, tracker: LifecycleTracker) {
        instance.lifecycleTracker = tracker
    }

    @JvmStatic
    fun injectFactory(instance: BaseActivity, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }

    @JvmStatic
    fun injectViewModelFactory(instance: BaseActivity, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }
}

object FragmentInjection {
    @JvmStatic
    fun injectDispatcher(instance: BaseMvvmFragment<*>, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }
}

object BaseFragmentInjection {
    @JvmStatic
    fun injectFactory(instance: BaseMvvmFragment<*>, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }
}

object BaseFragmentMembersInjector {
    @JvmStatic
    fun injectBus(instance: BaseMvvmFragment<*>, bus: Bus) {
        instance.bus = bus
    }
}

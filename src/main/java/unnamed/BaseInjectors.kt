/*
 * Nine stateless objects assign injected dependencies to fields of BaseActivity, BaseFragment or
 * BaseMvvmFragment, and do nothing else. @JvmStatic lets generated Java code call them as plain
 * static methods. Several objects write the same field, so the last call wins. For example, an
 * activity's androidInjector is set by three objects and its viewModelFactory by three methods.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import com.qupworld.lib.library.LifecycleTracker
import dagger.android.DispatchingAndroidInjector

/** Sets the injected fields of the base activity and the base fragment, for the screens' injectors. */
object DaggerActivityInjector {
    @JvmStatic
    fun injectAndroidInjector(instance: BaseActivity, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }
}

object BaseActivityMembersInjector {
    @JvmStatic
    fun injectAndroidInjector(instance: BaseActivity, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }

    @JvmStatic
    fun injectLifecycleTracker(instance: BaseActivity, tracker: LifecycleTracker) {
        instance.lifecycleTracker = tracker
    }

    @JvmStatic
    fun injectBus(instance: BaseActivity, bus: Bus) {
        instance.bus = bus
    }

    /**
     * screenViewModel reads this factory only when asked for a view model. A view model asked for
     * before this call comes from the graph's factory instead.
     */
    @JvmStatic
    fun injectFactory(instance: BaseActivity, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }
}

/**
 * This is the fragment counterpart of DaggerActivityInjector and writes BaseFragment's
 * androidInjector.
 */
object DaggerFragmentInjector {
    @JvmStatic
    fun injectAndroidInjector(instance: BaseFragment, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }
}

object BaseFragmentMembersInjector {
    @JvmStatic
    fun injectAndroidInjector(instance: BaseFragment, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }

    /**
     * BaseMvvmFragment's eventBus returns this bus when it is set, else the graph's bus.
     */
    @JvmStatic
    fun injectBus(instance: BaseFragment, bus: Bus) {
        instance.bus = bus
    }
}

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

    /**
     * This makes the same assignment as injectFactory, under another name.
     */
    @JvmStatic
    fun injectViewModelFactory(instance: BaseActivity, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }
}

/**
 * The parameter is BaseMvvmFragment, but the field it writes is declared on BaseFragment.
 */
object FragmentInjection {
    @JvmStatic
    fun injectDispatcher(instance: BaseMvvmFragment<*>, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }
}

/**
 * This writes BaseMvvmFragment's own viewModelFactory field, which its viewModel does not read.
 */
object BaseFragmentInjection {
    @JvmStatic
    fun injectFactory(instance: BaseMvvmFragment<*>, factory: ViewModelProvider.Factory) {
        instance.viewModelFactory = factory
    }
}

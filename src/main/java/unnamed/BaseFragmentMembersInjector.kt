package unnamed

import dagger.android.DispatchingAndroidInjector

/** Sets a screen fragment's injected base members. */
object BaseFragmentMembersInjector {
    @JvmStatic
    fun injectAndroidInjector(instance: BaseMvvmFragment<*>, injector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = injector
    }

    @JvmStatic
    fun injectBus(instance: BaseMvvmFragment<*>, bus: Bus) {
        instance.bus = bus
    }
}

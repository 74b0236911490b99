package unnamed

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.lang.reflect.ParameterizedType

/**
 * A screen's fragment over its view model VM, the one its activity holds (screenViewModel), so
 * the activity and all its fragments share it. getLayoutId is the layout it shows.
 */
abstract class BaseMvvmFragment<VM : BaseViewModel> : Fragment() {
    private val viewCache = HashMap<Int, View?>()

    val viewModel: VM by lazy { requireActivity().screenViewModel(viewModelClass()) }

    open fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (getLayoutId() != 0) inflater.inflate(getLayoutId(), container, false)
        else super.onCreateView(inflater, container, savedInstanceState)

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /** Whether the fragment handled a back press. */
    open fun onBackPressed(): Boolean = false

    open fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    open fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> {
        var type: Class<*> = javaClass
        while (true) {
            val parent = type.genericSuperclass
            if (parent is ParameterizedType && parent.rawType == BaseMvvmFragment::class.java) {
                return parent.actualTypeArguments[0] as Class<VM>
            }
            type = type.superclass
        }
    }

    /** The view found by its id, kept until the view is destroyed. */
    open fun findViewById(id: Int): View? = findCachedViewById(id)

    /** Runs action once the view is laid out. */
    fun runAction(action: () -> Unit) {
        requireView().post { action() }
    }

    fun hideLoading() = viewModel.hideLoading()

    /** 3 while the view model's request runs, else 0. */
    fun loadingState(): Int = if (viewModel.loading.value == true) 3 else 0

    /** Runs block with the device's last known position, or null when there is none. */
    fun onMapReady(block: (Location?) -> Unit) {
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
        block(location)
    }
}

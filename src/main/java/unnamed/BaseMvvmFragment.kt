package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.qup.driver.Header
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.qup.driver.DriverApplication
import java.lang.reflect.ParameterizedType

/**
 * A screen's fragment over its view model VM, the one its activity holds (screenViewModel), so
 * the activity and all its fragments share it. getLayoutId is the layout it shows.
 */
abstract class BaseMvvmFragment<VM : BaseViewModel> : BaseFragment() {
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

    private var subscribed = false

    /** The app's bus, the injected one or else the graph's. */
    val eventBus: Bus
        get() = bus ?: (requireActivity().application as DriverApplication).graph.bus

    fun setTitle(title: CharSequence) {
        activity?.title = title
    }

    /** Runs block once the view is laid out, while the fragment is still added. */
    fun runWhenReady(block: () -> Unit) {
        requireView().post { if (isAdded) block() }
    }

    /** The device's last known location (null without one or without the permission). */
    fun requestLocation(callback: (Location?) -> Unit) {
        val context = requireContext()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        callback(if (!granted) null else manager.getProviders(true).asSequence().mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull())
    }

    /** Gets the bus's booking events while resumed (the book's updates and results). */
    fun subscribeBook(bookId: String) {
        if (!subscribed) eventBus.register(this)
        subscribed = true
    }

    override fun onPause() {
        if (subscribed) eventBus.unregister(this)
        subscribed = false
        super.onPause()
    }

    /** Closes the dialogs this fragment shows. */
    fun dismissDialogs() {
        childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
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

    var viewModelFactory: ViewModelProvider.Factory? = null

    /** The header shows the screen's title, and its back control leaves the screen. */
    fun setupHeader(header: Header) {
        header.title = activity?.title
        header.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        header.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    /** The view found by its id, kept until the view is destroyed. */
    open fun findViewById(id: Int): View? = findCachedViewById(id)

    fun hideLoading() = viewModel.hideLoading()

    /** 3 while the page shows (resumed), so it takes the server's pushes as well as its requests' answers, else 0. */
    fun loadingState(): Int = if (isResumed) 3 else 0

    fun onMapReady(block: (Location?) -> Unit) = requestLocation(block)

    /** The fragment's @Subscribe methods get the bus's events while it is resumed. */
    override fun onResume() {
        super.onResume()
        subscribeBook("")
    }

    /** Hides the keyboard that view's window shows. */
    fun hideKeyboard(view: View) {
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}

package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * A screen's view model: the app's one DataRepository (set by the injector after construction),
 * and the loading and error states that the screen's host observes.
 */
abstract class BaseViewModel : ViewModel() {
    lateinit var repository: DataRepository

    val dataRepository: DataRepository
        get() = repository

    /** True while a request runs; the host shows its progress. */
    val loading = MutableLiveData<Boolean>()

    /** Posted when a request failed; the host tells the driver. */
    val error = LiveEvent<Boolean>()

    fun dataManager(): DataRepository = repository

    /** Called by the host when its screen starts. */
    open fun start(context: Context) {}

    fun showLoading() {
        loading.value = true
    }

    fun hideLoading() {
        loading.value = false
    }

    fun showError() {
        error.post(true)
    }

    fun hideLoadingOnError() {
        hideLoading()
        showError()
    }

    /** Runs block in scope; its answer goes to onSuccess, a failure to onError. */
    fun <T> launchRequest(
        scope: CoroutineScope,
        block: suspend () -> T,
        onSuccess: (T) -> Unit = {},
        onError: ((Throwable) -> Unit)? = null
    ): Job = ViewUtils.launch(scope, block, onSuccess, onError)

    /**
     * Runs request in scope on the main thread: its answer goes to onNext, then onResponse; a
     * failure to onError, and without one it is dropped. The scope's end cancels it.
     */
    fun <T> request(
        scope: CoroutineScope,
        request: suspend () -> T,
        onResponse: (T) -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onNext: ((T) -> Unit)? = null
    ): Job = ViewUtils.launch(scope, request, { onNext?.invoke(it); onResponse(it) }, onError)

    fun onRequestError() = hideLoadingOnError()

    fun isLoading(): Boolean = loading.value == true

    fun setLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    /** The screen that shows this view model's results. */
    open fun attachContext(ctx: Context) {}

    private var locationRepository: LocationRepository? = null

    /** The map service's calls, made once and kept until setLocationRepository(null). */
    fun locationRepository(context: Context): LocationRepository =
        locationRepository ?: LocationRepository(context).also { locationRepository = it }

    fun setLocationRepository(repository: LocationRepository?) {
        locationRepository = repository
    }

    /** After a failed map call: the progress it showed goes. */
    fun resetNavigationService() = hideLoading()
}

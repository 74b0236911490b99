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

    /** Called by the host with its context, before the view model reads one. */
    open fun attachContext(context: Context) {}

    private var locations: LocationRepository? = null

    /** The location repository, made on first use. */
    fun locationRepository(context: Context): LocationRepository =
        locations ?: LocationRepository(context).also { locations = it }

    fun setLocationRepository(repository: LocationRepository?) {
        locations = repository
    }

    /** After a failed map call: the next call starts over with a new location repository. */
    fun resetNavigationService() {
        locations = null
    }
}

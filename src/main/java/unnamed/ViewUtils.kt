package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ViewUtils {
    /** Starts request in scope and waits there for its answer; it goes to onSuccess, a failure to onError. */
    @JvmStatic
    fun <T> launchRequest(
        scope: CoroutineScope,
        request: () -> Deferred<T>,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Job = launch(scope, { request().await() }, { onSuccess?.invoke(it) }, onError)

    /** Runs block in scope; its answer goes to onSuccess, a failure to onError (none: dropped). */
    @JvmStatic
    fun <T> launch(
        scope: CoroutineScope,
        block: suspend () -> T,
        onSuccess: (T) -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ): Job = scope.launch {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError?.invoke(e)
            return@launch
        }
        onSuccess(result)
    }
}

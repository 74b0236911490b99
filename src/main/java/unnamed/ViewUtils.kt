package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ViewUtils {
    /** Starts request in scope and waits there for its answer. */
    @JvmStatic
    fun <T> launchRequest(scope: CoroutineScope, request: () -> Deferred<T>): Job = scope.launch { request().await() }
}

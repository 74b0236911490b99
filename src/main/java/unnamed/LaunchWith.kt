package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs block in this scope and hands its result to onSuccess, or what it threw to onError. */
fun <T> CoroutineScope.launchWith(
    block: suspend () -> T,
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
): Job = launch {
    try {
        onSuccess(block())
    } catch (e: Exception) {
        onError(e)
    }
}

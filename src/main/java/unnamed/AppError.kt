package unnamed

import org.json.JSONObject
import retrofit2.HttpException

/** A server error: error is the code in the answer's body {"error": "..."}, e.g. "invalid_request". */
class AppError(val error: String?) : Exception(error) {
    companion object {
        /** An HTTP error answer becomes an AppError from its body; anything else is returned as it is. */
        fun fromThrowable(e: Throwable): Throwable {
            if (e !is HttpException) return e
            // A body that is not {"error": "..."} leaves error null.
            val body = e.response()?.errorBody()?.string().orEmpty()
            return AppError(runCatching { JSONObject(body).getString("error") }.getOrNull())
        }
    }
}

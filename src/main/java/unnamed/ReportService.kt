package unnamed

import com.google.gson.JsonArray
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The report server: pending report events are posted together as one JSON array.
 */
interface ReportService {
    @POST("api/report")
    suspend fun sendLogs(@Body logs: JsonArray): Response<Unit>
}

/** The answer's HTTP status (Retrofit's Response only has code(), ReportManager reads `code`). */
internal val Response<*>.code: Int
    get() = code()

package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes Retrofit services for a server address; bodies are sent and read as JSON with Gson.
 */
object ApiFactory {
    fun <T> create(url: String, service: Class<T>, client: OkHttpClient = OkHttpClient()): T {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

    /**
     * The fleet backend's REST calls; each carries the stored access token when there is one. The
     * client shares the given one's connections and threads.
     */
    fun appApi(dbSource: DbSource, httpClient: OkHttpClient): AppApi {
        val client = httpClient.newBuilder().addInterceptor { chain ->
            val token = dbSource.authToken
            val request = chain.request()
            chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        return create(dbSource.serverUrl + "/", AppApi::class.java, client)
    }
}

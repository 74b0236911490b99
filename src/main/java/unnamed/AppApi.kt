/*
 * Each call is a suspend function, so it does not block the calling thread. It either returns the
 * body parsed by Gson or throws an HttpException for a non-2xx status, which
 * AppError.fromThrowable turns into the server's error code. POST calls send their HashMap as the
 * JSON body, and GET calls put their @Query values in the address.
 */
package unnamed

import com.qup.driver.data.network.response.TopUpGCashResponse
import com.google.gson.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The fleet backend's REST calls. Every call takes the full address, built by RemoteDataSource
 * from the server or report URL setting and the call's path.
 */
interface AppApi {
    @POST
    suspend fun getFleetInfo(@Url url: String, @Body queries: HashMap<String, Any>): FleetInfo

    @POST
    suspend fun getBookInfo(@Url url: String, @Body queries: HashMap<String, Any>): BookInfo

    /**
     * acceptBooking, acceptBookingPre and acceptMarketBooking all answer with BookingResult. Gson
     * fills only the fields a reply carries and leaves the rest unset.
     */
    @POST
    suspend fun acceptBooking(@Url url: String, @Body queries: HashMap<String, Any>): BookingResult

    @POST
    suspend fun acceptBookingPre(@Url url: String, @Body queries: HashMap<String, Any>): BookingResult

    @POST
    suspend fun acceptMarketBooking(@Url url: String, @Body queries: HashMap<String, Any>): BookingResult

    /**
     * bookId goes into the query string; for example, a bookId of B1 adds ?bookId=B1 to the
     * address.
     */
    @GET
    suspend fun getChatLog(@Url url: String, @Query("bookId") bookId: String): List<Message>

    @POST
    suspend fun getReportTickets(@Url url: String, @Body queries: HashMap<String, Any>): ReportResponse

    @POST
    suspend fun getReceiptTickets(@Url url: String, @Body queries: HashMap<String, Any>): ReceiptResponse

    @POST
    suspend fun getReportSettlement(@Url url: String, @Body queries: HashMap<String, Any>): ReportSettlement

    @POST
    suspend fun getAboutContent(@Url url: String, @Body queries: HashMap<String, Any>): AboutResponse

    @POST
    suspend fun getDriverEarning(@Url url: String, @Body queries: HashMap<String, Any>): EarningResponse

    @POST
    suspend fun getInbox(@Url url: String, @Body queries: HashMap<String, Any>): InboxResponse

    @POST
    suspend fun getInboxNotification(@Url url: String, @Body queries: HashMap<String, Any>): InboxUnreadResponse

    @POST
    suspend fun getDriverDeposit(@Url url: String, @Body queries: HashMap<String, Any>): TransactionHistory

    /**
     * Only the address identifies the inbox item; the call sends no body and no query.
     */
    @GET
    suspend fun getInboxContent(@Url url: String): InboxDetail

    @POST
    suspend fun postEditedReferralCode(@Url url: String, @Body queries: HashMap<String, Any>): ReferralKeyResponse

    /**
     * The three values are added as the fleetId, promo and code query parameters, and Retrofit
     * URL-encodes each one.
     */
    @GET
    suspend fun getReferralSocial(
        @Url url: String,
        @Query("fleetId") fleetId: String,
        @Query("promo") promo: String,
        @Query("code") code: String,
    ): ShareReferralResponse

    @POST
    suspend fun editReferralCode(@Url url: String, @Body queries: HashMap<String, Any>): EditReferralResponse

    @POST
    suspend fun getReferralHistories(@Url url: String, @Body queries: HashMap<String, Any>): ReferralHistory

    @POST
    suspend fun getReferralEarning(@Url url: String, @Body queries: HashMap<String, Any>): ReferralReport

    /**
     * Because this returns Response<Void>, a non-2xx status does not throw and no body is read, so
     * the caller has to check isSuccessful.
     */
    @POST
    suspend fun postTrackingDistance(@Url url: String, @Body log: JsonElement): Response<Void>

    @POST
    suspend fun getSettlementHistory(@Url url: String, @Body queries: HashMap<String, Any>): SettlementReport

    @POST
    suspend fun checkStripeAchToken(@Url url: String, @Body queries: HashMap<String, Any>): BankingStatus

    @POST
    suspend fun updateBankProfile(@Url url: String, @Body queries: HashMap<String, Any>): BankingInfoResponse

    @POST
    suspend fun getRequiredFields(@Url url: String, @Body queries: HashMap<String, Any>): RequiredFields

    @POST
    suspend fun withdrawRequest(@Url url: String, @Body queries: HashMap<String, Any>): WithdrawResponse

    @POST
    suspend fun getWalletInfo(@Url url: String, @Body queries: HashMap<String, Any>): WalletBalance

    @POST
    suspend fun getTransactionHistory(@Url url: String, @Body queries: HashMap<String, Any>): CashWalletHistory

    @POST
    suspend fun topupByWallet(@Url url: String, @Body queries: HashMap<String, Any>): TopUpGCashResponse

    @GET
    suspend fun getEmergencyContacts(@Url url: String): ContactList

    /**
     * Every call typed Any gets its reply parsed by Gson into maps, lists, strings, numbers and
     * booleans, so the caller gets no typed fields.
     */
    @POST
    suspend fun addContact(@Url url: String, @Body queries: HashMap<String, Any>): Any

    @POST
    suspend fun updateContact(@Url url: String, @Body queries: HashMap<String, Any>): Any

    @POST
    suspend fun removeContact(@Url url: String, @Body queries: HashMap<String, Any>): Any

    @POST
    suspend fun sendSms(@Url url: String, @Body queries: HashMap<String, Any>): Any

    @GET
    suspend fun getLogLevel(@Url url: String, @Query("fleetId") fleetId: String): LogLevel

    @POST
    suspend fun resetPassword(@Url url: String, @Body queries: HashMap<String, Any>): ErrorInfo

    @POST
    suspend fun removeBankProfile(@Url url: String, @Body queries: HashMap<String, Any>): Any

    @POST
    suspend fun uploadGatewayFileId(@Url url: String, @Body queries: HashMap<String, Any>): GatewayFileResponse

    /**
     * The reply has to be a JSON array at the top level, because the return type is a List.
     */
    @GET
    suspend fun getBannerAds(@Url url: String): List<Banner>

    @POST
    suspend fun getClientSecret(@Url url: String, @Body queries: HashMap<String, Any>): ClientSecretResponse

    @GET
    suspend fun getDefaultValueTopup(@Url url: String, @Query("fleetId") fleetId: String): DefaultTopupValue

    @POST
    suspend fun getHeatMapAdvance(@Url url: String, @Body queries: HashMap<String, Any>): HeatMapResponse

    @POST
    suspend fun getMarketBookings(@Url url: String, @Body queries: HashMap<String, Any>): BookingMarketResponse

    @POST
    suspend fun getMarketFilterSetting(@Url url: String, @Body queries: HashMap<String, Any>): MarketSettingResponse

    @POST
    suspend fun updateLocation(@Url url: String, @Body queries: HashMap<String, Any>): Any

    /**
     * data is sent as a part named data with its own content type. The unnamed part has to be a
     * complete MultipartBody.Part that carries its own name, and a null part is left out of the
     * request.
     */
    @Multipart
    @POST
    suspend fun uploadChatImage(
        @Url url: String,
        @Part("data") requestBody: RequestBody,
        @Part part: MultipartBody.Part?,
    ): List<String>

    /**
     * When AppApi is made by ApiFactory.appApi, this call also goes through its interceptor, which
     * adds the stored access token if one exists.
     */
    @POST
    suspend fun fetchToken(@Url url: String, @Body queries: HashMap<String, Any>): TokenResponse
}

/*
 * Sends the driver app's backend calls over two transports: a socket client for event requests
 * that return Deferred results, and the Retrofit AppApi for suspend HTTP calls. The HTTP URLs are
 * built from dbSource.serverUrl or dbSource.reportUrl, or from a server string the caller passes
 * in. Most HTTP calls run inside retryIO, which handles an "invalid_request" HttpException by
 * starting refreshToken, waiting two seconds and running the same request once more. refreshToken
 * keeps one refresh job in the companion object, calls fetchToken to get credentials for the
 * stored user, and saves the returned token as JSON through dbSource. checkFleetCode is the one
 * method that reads a local cache before it goes to the network.
 */
package unnamed

import com.qup.driver.data.network.response.TopUpGCashResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.socket.client.IO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.net.URISyntaxException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton that wraps appApi, the socket client and dbSource; it keeps no state of its own apart
 * from the shared refreshJob.
 */
@Singleton
class RemoteDataSource @Inject constructor(
    private val appApi: AppApi,
    private val gson: Gson,
    private val socket: SocketClientImpl,
    private val dbSource: DbSource,
) {
    // On an "invalid_request" server error the token is refreshed and the request is retried once.
    suspend fun <T> retryIO(request: suspend () -> T): T {
        try {
            return request()
        } catch (e: Throwable) {
            if (e is HttpException) {
                // The HttpException is turned into an AppError here, so its error field can be
                // checked for the token-expiry code.
                val error = AppError.fromThrowable(e)
                if (error is AppError && error.error == "invalid_request") {
                    refreshToken()
                    // refreshToken only launches a coroutine and returns, so the retry does not
                    // wait for the new token; the fixed two-second pause is the only time the
                    // refresh gets to finish. If the retried request fails, its exception reaches
                    // the caller as it is, without the AppError conversion.
                    delay(2000)
                    return request()
                } else {
                    // Other server errors reach the caller as the AppError built from them, not as
                    // the original HttpException.
                    throw error
                }
            } else {
                // Failures that are not HttpException are rethrown untouched and never trigger a
                // token refresh.
                throw e
            }
        }
    }

    companion object {
        /**
         * The job sits in the companion object, so every instance of this class in the process
         * shares it.
         */
        private var refreshJob: Job? = null
    }

    fun refreshToken() {
        val job = refreshJob
        // A refresh that is still running blocks a new one, so several requests failing at once
        // start only one refresh; a null or finished job lets a new refresh launch.
        if (job?.isActive == true) return
        refreshJob = CoroutineScope(Dispatchers.IO).launchWith(
            {
                // fetchToken starts from an empty map and fills in the credentials from the stored
                // user.
                fetchToken(hashMapOf())
            },
            onSuccess = {
                val json = Gson().toJson(it)
                dbSource.saveTokenInfo(json)
            },
        )
    }

    fun isConnected(): Boolean {
        return socket.isConnected()
    }

    @JvmName("checkFleetCode")
    suspend fun checkFleetCode(baseUrl: String, fleetId: String): Result<FleetInfo?> {
        val fieldObject = hashMapOf<String, Any>()
        fieldObject["fleetId"] = fleetId
        // The cache key is the pair of fleetId and baseUrl, so the same fleet code on a different
        // server is looked up again.
        val oldFleetInfo = dbSource.loadFleetInfo(fleetId, baseUrl)
        // When a cached entry exists, it is returned without any network call.
        if (oldFleetInfo != null) {
            return Result.success(oldFleetInfo)
        }
        val fleetInfo = appApi.getFleetInfo("$baseUrl/api/fleet/info", fieldObject)
        // Only a response with returnCode 200 is stored. For any other code the re-read on the
        // return line finds nothing, so the result is Result.success(null). For example,
        // returnCode 404 with an empty cache gives success(null), not a failure. An exception
        // thrown by getFleetInfo is not caught and leaves the method.
        if (fleetInfo.returnCode == 200) {
            dbSource.saveFleetInfo(
                fleetId,
                fleetInfo.isPassword,
                fleetInfo.isSmsVerifyDriver,
                fleetInfo.regBy,
                fleetInfo.isActive,
                baseUrl,
                fleetInfo.country,
                fleetInfo.countryCode,
                fleetInfo.isShowSignUpLink,
                fleetInfo.termAndPolicy
            )
        }
        // The value is read back from dbSource, not taken from the response, so the caller gets
        // the stored form of the fleet info.
        return Result.success(dbSource.loadFleetInfo(fleetId, baseUrl))
    }

    @Throws(URISyntaxException::class)
    fun connect(server: String) {
        // When the socket is already connected, the call returns early and the server argument is
        // ignored, so moving to another server needs a disconnect first.
        if (socket.isConnected()) return
        socket.connect(server, gson, IO.Options())
    }

    fun login(queries: JSONObject, listener: ApiResponse.Listener?) {
        // register runs in a new IO-scope coroutine and login returns at once; the outcome reaches
        // the caller only through the listener.
        CoroutineScope(Dispatchers.IO).launch {
            socket.register(queries, listener)
        }
    }

    fun logout(queries: JSONObject): Deferred<Any> {
        return socket.request("logout", queries, Any::class.java)
    }

    fun disconnect() {
        socket.disconnect()
    }

    fun getTokenMapProvider(queries: JSONObject): Deferred<Any> {
        return socket.requestAuthorized("getTokenMapProvider", queries, Any::class.java)
    }

    fun sendJsonArray(jsonArray: JSONArray): Deferred<Any> {
        // The JSONArray payload goes out under the "f1" event name.
        return socket.emitNoAck("f1", jsonArray, Any::class.java)
    }

    fun bookIn(): Deferred<Int> {
        // bookIn and bookOff send an empty JSONObject and decode the reply as an Int.
        return socket.request("bookIn", JSONObject(), Int::class.java)
    }

    fun bookOff(): Deferred<Int> {
        return socket.request("bookOff", JSONObject(), Int::class.java)
    }

    fun editProfile(queries: JSONObject): Deferred<ProfileResponse> {
        return socket.request("editProfile", queries, ProfileResponse::class.java)
    }

    fun deny(queries: JSONObject): Deferred<Any> {
        return socket.emitNoAck("deny", queries, Any::class.java)
    }

    fun checkDriverBalance(queries: JSONObject): Deferred<DriverBalance> {
        return socket.emitNoAck("checkDriverBalance", queries, DriverBalance::class.java)
    }

    fun accept(queries: JSONObject, isPreOrder: Boolean): Deferred<BookingResult> {
        // The pre-order flag only selects the event name, "acceptPre" or "accept"; the payload and
        // result type are the same.
        return if (isPreOrder) {
            socket.request("acceptPre", queries, BookingResult::class.java)
        } else {
            socket.request("accept", queries, BookingResult::class.java)
        }
    }

    fun received(queries: JSONObject): Deferred<Any> {
        return socket.emitNoAck("received", queries, Any::class.java)
    }

    fun getMyTrips(queries: JSONObject): Deferred<List<Booking>> {
        // A TypeToken is used because a Class object cannot carry the element type of
        // List<Booking>, so Gson would not know to build Booking objects.
        val type = object : TypeToken<List<Booking>>() {}.type
        return socket.request("getMyTrips", queries, type)
    }

    /**
     * This request sends a plain String payload rather than a JSONObject.
     */
    fun getMaskedPhoneNumber(queries: String): Deferred<ArrayList<String>> {
        val type = object : TypeToken<ArrayList<String>>() {}.type
        return socket.request("getMaskedPhoneNumber", queries, type)
    }

    fun arriveBooking(queries: JSONObject): Deferred<ArriveResponse> {
        return socket.request(
            "arrive_booking",
            queries,
            ArriveResponse::class.java
        )
    }

    fun pickup(queries: JSONObject): Deferred<PickupResponse> {
        return socket.request("pickup", queries, PickupResponse::class.java)
    }

    fun startTrip(queries: JSONObject): Deferred<StartTripResponse> {
        return socket.request("startTrip", queries, StartTripResponse::class.java)
    }

    fun drop(queries: JSONObject): Deferred<DropResponse> {
        return socket.request("drop", queries, DropResponse::class.java)
    }

    fun dropExtraDestination(queries: JSONObject): Deferred<DropExtraResponse> {
        return socket.request("dropExtraDestination", queries, DropExtraResponse::class.java)
    }

    fun cancelBooking(queries: JSONObject): Deferred<Any> {
        return socket.requestAuthorized("cancel", queries, Any::class.java)
    }

    fun driverCancel(queries: JSONObject): Deferred<Any> {
        return socket.requestAuthorized("driver_cancel", queries, Any::class.java)
    }

    /**
     * The ticketDetail reply is decoded into the same DropResponse type that drop uses.
     */
    fun getTicketDetail(queries: JSONObject): Deferred<DropResponse> {
        return socket.request("ticketDetail", queries, DropResponse::class.java)
    }

    fun complete(queries: JSONObject): Deferred<Any> {
        return socket.requestAuthorized("complete", queries, Any::class.java)
    }

    fun requestChangePaymentMethod(queries: JSONObject): Deferred<Any> {
        return socket.request("request_change_payment_method", queries, Any::class.java)
    }

    fun noShow(queries: JSONObject): Deferred<NoShowResponse> {
        return socket.request("noShow", queries, NoShowResponse::class.java)
    }

    fun sendMailApp(queries: JSONObject): Deferred<Any> {
        return socket.request("sendMailApp", queries, Any::class.java)
    }

    fun deleteListInbox(queries: JSONObject): Deferred<Any> {
        return socket.request("deleteListInbox", queries, Any::class.java)
    }

    fun readInbox(queries: JSONObject): Deferred<Any> {
        return socket.emitNoAck("readInbox", queries, Any::class.java)
    }

    fun sos(queries: JSONObject): Deferred<Any> {
        return socket.request("sos", queries, Any::class.java)
    }

    fun getSosPhoneNumber(queries: JSONObject): Deferred<SosPhone> {
        return socket.request("getSOSPhoneNumber", queries, SosPhone::class.java)
    }

    fun getListCard(queries: JSONObject): Deferred<CardList> {
        return socket.request("getListCard", queries, CardList::class.java)
    }

    fun topupDriverBalance(queries: JSONObject): Deferred<TopUpResponse> {
        return socket.request("topupDriverBalance", queries, TopUpResponse::class.java)
    }

    fun createCreditToken(queries: JSONObject): Deferred<PaymentResponse> {
        return socket.request("createCreditToken", queries, PaymentResponse::class.java)
    }

    fun deleteListCreditToken(queries: JSONObject): Deferred<DeleteCreditTokenResponse> {
        return socket.request("deleteListCreditToken", queries, DeleteCreditTokenResponse::class.java)
    }

    fun chat(queries: JSONObject): Deferred<Message> {
        // Chat goes through requestChat instead of request, unlike the other socket calls here.
        return socket.requestChat("chat", queries, Message::class.java)
    }

    fun getFleetInfo(queries: JSONObject): Deferred<EditDestinationState> {
        // This socket call is separate from the HTTP fleet lookup in checkFleetCode; its reply is
        // decoded as EditDestinationState.
        return socket.request("getFleetInfo", queries, EditDestinationState::class.java)
    }

    fun updateBankDestination(queries: JSONObject): Deferred<DestinationResponse> {
        return socket.request("updateBDestination", queries, DestinationResponse::class.java)
    }

    fun getDocuments(queries: JSONObject): Deferred<ArrayList<Document>> {
        val type = object : TypeToken<ArrayList<Document>>() {}.type
        return socket.request("get_documents", queries, type)
    }

    fun leaveQueue(queries: JSONObject): Deferred<QueueResponse> {
        return socket.request("leaveQueue", queries, QueueResponse::class.java)
    }

    fun getListQueue(queries: JSONObject): Deferred<ArrayList<QueueItem>> {
        val type = object : TypeToken<ArrayList<QueueItem>>() {}.type
        return socket.request("getListQueue", queries, type)
    }

    fun joinQueue(queries: JSONObject): Deferred<JoinQueueResponse> {
        return socket.request("joinQueue", queries, JoinQueueResponse::class.java)
    }

    fun getPosition(queries: JSONObject): Deferred<Any> {
        return socket.request("getPosition", queries, Any::class.java)
    }

    fun changePassword(queries: JSONObject): Deferred<ChangePasswordResponse> {
        return socket.request("changePassword", queries, ChangePasswordResponse::class.java)
    }

    fun cabHailing(queries: JSONObject): Deferred<Booking> {
        return socket.request("cabHailing", queries, Booking::class.java)
    }

    fun getCars(queries: JSONObject): Deferred<List<Vehicle>> {
        val type = object : TypeToken<List<Vehicle>>() {}.type
        return socket.request("getCars", queries, type)
    }

    fun getFlightInfo(queries: JSONObject): Deferred<FlightInfo> {
        return socket.request("getFlightInfo", queries, FlightInfo::class.java)
    }

    fun setVehicle(id: String): Deferred<VehicleResponse> {
        // The vehicle id is sent as the bare String payload.
        return socket.request("setVehicle", id, VehicleResponse::class.java)
    }

    /**
     * This is the HTTP form of accept: the isPreOrder flag picks the accept_pre or accept path,
     * and each branch gets its own retryIO.
     */
    suspend fun acceptJob(queries: HashMap<String, Any>, isPreOrder: Boolean): BookingResult {
        return if (isPreOrder) {
            retryIO {
                // serverUrl is read inside the lambda, so a retry after a token refresh reads it
                // again and builds the URL afresh.
                appApi.acceptBookingPre(dbSource.serverUrl + "/api/v3/booking/accept_pre", queries)
            }
        } else {
            retryIO {
                appApi.acceptBooking(dbSource.serverUrl + "/api/v3/booking/accept", queries)
            }
        }
    }

    suspend fun getBook(queries: HashMap<String, Any>): BookInfo {
        return retryIO {
            appApi.getBookInfo(dbSource.serverUrl + "/api/v3/booking/get_info", queries)
        }
    }

    /**
     * Report endpoints are built on dbSource.reportUrl, while booking, setting and payment endpoints
     * use dbSource.serverUrl.
     */
    suspend fun getReport(queries: HashMap<String, Any>): ReportResponse {
        return retryIO {
            appApi.getReportTickets(
                dbSource.reportUrl + "/api/v1/report/list-tickets-by-driver",
                queries
            )
        }
    }

    suspend fun getReceipt(queries: HashMap<String, Any>): ReceiptResponse {
        return retryIO {
            appApi.getReceiptTickets(
                dbSource.reportUrl + "/api/v1/report/list-tickets-by-driver-and-status",
                queries
            )
        }
    }

    suspend fun getReportSettlement(queries: HashMap<String, Any>): ReportSettlement {
        return retryIO {
            appApi.getReportSettlement(
                dbSource.reportUrl + "/api/v1/report/get-report-settlement",
                queries
            )
        }
    }

    suspend fun getAboutSetting(queries: HashMap<String, Any>): AboutResponse {
        return retryIO {
            appApi.getAboutContent(dbSource.serverUrl + "/api/v3/about/get_content", queries)
        }
    }

    suspend fun getEarning(queries: HashMap<String, Any>): EarningResponse {
        return retryIO {
            appApi.getDriverEarning(dbSource.reportUrl + "/api/v1/report/driver-earning", queries)
        }
    }

    suspend fun getListInbox(queries: HashMap<String, Any>): InboxResponse {
        return retryIO {
            appApi.getInbox(dbSource.reportUrl + "/api/v1/report/get-inbox-app", queries)
        }
    }

    suspend fun getInboxUnread(queries: HashMap<String, Any>): InboxUnreadResponse {
        return retryIO {
            appApi.getInboxNotification(
                dbSource.reportUrl + "/api/v1/report/inbox-notification",
                queries
            )
        }
    }

    suspend fun getListTransactionHistory(queries: HashMap<String, Any>): TransactionHistory {
        return retryIO {
            appApi.getDriverDeposit(
                dbSource.reportUrl + "/api/v1/report/driver-deposit-mobile",
                queries
            )
        }
    }

    suspend fun getInboxDetail(contentId: String): InboxDetail {
        return retryIO {
            // contentId is joined to the path as given, with no encoding.
            appApi.getInboxContent(dbSource.reportUrl + "/api/v1/object/InboxContent/" + contentId)
        }
    }

    /**
     * Here the base URL comes from the caller's server argument, not from dbSource.
     */
    suspend fun updateKeyReferralEdited(
        queries: HashMap<String, Any>,
        server: String,
    ): ReferralKeyResponse {
        return retryIO { appApi.postEditedReferralCode("$server/api/v3/referral/edited_code", queries) }
    }

    suspend fun getContentShareReferral(
        fleetId: String,
        promo: String,
        code: String,
        server: String,
    ): ShareReferralResponse {
        // fleetId, promo and code are passed to the API method as separate arguments rather than
        // in a queries map.
        return retryIO { appApi.getReferralSocial("$server/api/setting/referral_social", fleetId, promo, code) }
    }

    suspend fun editReferralCode(queries: HashMap<String, Any>): EditReferralResponse {
        return retryIO { appApi.editReferralCode(dbSource.serverUrl + "/api/v3/referral/edit_code", queries) }
    }

    suspend fun getReferralHistory(queries: HashMap<String, Any>): ReferralHistory {
        return retryIO { appApi.getReferralHistories(dbSource.serverUrl + "/api/v3/referral/get_histories", queries) }
    }

    suspend fun getReferralReport(queries: HashMap<String, Any>): ReferralReport {
        return retryIO { appApi.getReferralEarning(dbSource.reportUrl + "/api/v1/report/referral-earning", queries) }
    }

    /**
     * The result is a Response<Void>, so the caller can only inspect the status and headers; there
     * is no decoded body.
     */
    suspend fun sendTrackOnline(log: JsonElement): Response<Void> {
        return retryIO {
            appApi.postTrackingDistance(
                dbSource.serverUrl + "/api/v3/tracking/distance_time",
                log
            )
        }
    }

    fun cancelBook(bookId: String) {
        // No cancel request is sent here; the only effect is that bookId is stored on the socket
        // client through setRequestId.
        socket.setRequestId(bookId)
    }

    suspend fun getSettlementReport(queries: HashMap<String, Any>): SettlementReport {
        // Settlement history is read from reportUrl, while the banking and wallet calls below use
        // serverUrl.
        return retryIO { appApi.getSettlementHistory(dbSource.reportUrl + "/api/v1/report/get-settlement-history", queries) }
    }

    suspend fun checkBankingStatus(queries: HashMap<String, Any>): BankingStatus {
        return retryIO {
            appApi.checkStripeAchToken(
                dbSource.serverUrl + "/api/v3/check_stripe_ACHToken",
                queries
            )
        }
    }

    suspend fun updateBankingInfo(queries: HashMap<String, Any>): BankingInfoResponse {
        return retryIO {
            appApi.updateBankProfile(
                dbSource.serverUrl + "/api/v3/update_bank_profile",
                queries
            )
        }
    }

    suspend fun checkRequiredFields(queries: HashMap<String, Any>): RequiredFields {
        return retryIO {
            appApi.getRequiredFields(
                dbSource.serverUrl + "/api/v2/get_required_fields",
                queries
            )
        }
    }

    suspend fun withdraw(queries: HashMap<String, Any>): WithdrawResponse {
        return retryIO {
            appApi.withdrawRequest(
                dbSource.serverUrl + "/api/v3/withdrawal_request",
                queries
            )
        }
    }

    suspend fun getWalletBalance(queries: HashMap<String, Any>): WalletBalance {
        // Wallet info comes from serverUrl, while the cash wallet history below comes from
        // reportUrl.
        return retryIO { appApi.getWalletInfo(dbSource.serverUrl + "/api/v3/get_wallet_info", queries) }
    }

    suspend fun getCashWalletHistory(queries: HashMap<String, Any>): CashWalletHistory {
        return retryIO { appApi.getTransactionHistory(dbSource.reportUrl + "/api/v1/report/transaction-history", queries) }
    }

    suspend fun topUpGCash(queries: HashMap<String, Any>): TopUpGCashResponse {
        return retryIO {
            appApi.topupByWallet(
                dbSource.serverUrl + "/api/v3/topup_by_wallet",
                queries
            )
        }
    }

    suspend fun getContacts(): ContactList {
        // getContacts takes no parameters; only the URL is passed.
        return retryIO { appApi.getEmergencyContacts(dbSource.serverUrl + "/api/v3/emergency/get_contacts") }
    }

    suspend fun addContact(queries: HashMap<String, Any>): Any {
        return retryIO { appApi.addContact(dbSource.serverUrl + "/api/v3/emergency/add_contact", queries) }
    }

    suspend fun updateContact(queries: HashMap<String, Any>): Any {
        return retryIO { appApi.updateContact(dbSource.serverUrl + "/api/v3/emergency/update_contact", queries) }
    }

    suspend fun removeContact(queries: HashMap<String, Any>): Any {
        return retryIO { appApi.removeContact(dbSource.serverUrl + "/api/v3/emergency/remove_contact", queries) }
    }

    suspend fun sendSms(queries: HashMap<String, Any>): Any {
        return retryIO {
            appApi.sendSms(dbSource.serverUrl + "/api/v3/emergency/send_sms", queries)
        }
    }

    suspend fun getLogLevel(fleetId: String): LogLevel {
        // This call does not go through retryIO, so an invalid_request error reaches the caller as
        // an HttpException and no token refresh starts. The same holds for resetPassword,
        // removeBankProfile and getDefaultValueTopup.
        return appApi.getLogLevel(dbSource.serverUrl + "/api/log_level", fleetId)
    }

    suspend fun resetPassword(queries: HashMap<String, Any>): ErrorInfo {
        return appApi.resetPassword(dbSource.serverUrl + "/api/v2/resetPassword", queries)
    }

    suspend fun removeBankProfile(queries: HashMap<String, Any>): Any {
        return appApi.removeBankProfile(dbSource.serverUrl + "/api/v3/remove_bank_profile", queries)
    }

    suspend fun uploadDocumentStripe(queries: HashMap<String, Any>): GatewayFileResponse {
        return retryIO {
            appApi.uploadGatewayFileId(
                dbSource.serverUrl + "/api/v3/gateway_file_id",
                queries
            )
        }
    }

    suspend fun getBanners(): List<Banner> {
        return retryIO { appApi.getBannerAds(dbSource.serverUrl + "/api/v3/setting/get_banner_ads") }
    }

    suspend fun getClientSecret(queries: HashMap<String, Any>): ClientSecretResponse {
        return retryIO {
            appApi.getClientSecret(
                dbSource.serverUrl + "/api/v3/payment/get_client_secret",
                queries
            )
        }
    }

    suspend fun getDefaultValueTopup(fleetId: String): DefaultTopupValue {
        // The fleetId is passed as a separate argument to the API method rather than in a map.
        return appApi.getDefaultValueTopup(
            dbSource.serverUrl + "/api/setting/default_value_topup",
            fleetId
        )
    }

    suspend fun getHeatMapsLocation(queries: HashMap<String, Any>): HeatMapResponse {
        return retryIO {
            appApi.getHeatMapAdvance(
                dbSource.serverUrl + "/api/v3/heatmap_advance",
                queries
            )
        }
    }

    /**
     * The chat log is fetched over HTTP with the bookId as the only argument, while sending chat
     * messages uses the socket.
     */
    suspend fun loadMessage(bookId: String): List<Message> {
        return retryIO {
            appApi.getChatLog(dbSource.serverUrl + "/api/v3/logchat", bookId)
        }
    }

    suspend fun getBookingMarketPlace(queries: HashMap<String, Any>): BookingMarketResponse {
        return retryIO { appApi.getMarketBookings(dbSource.serverUrl + "/api/v3/marketplace/get_bookings", queries) }
    }

    suspend fun getSettingMarketPlace(queries: HashMap<String, Any>): MarketSettingResponse {
        return retryIO { appApi.getMarketFilterSetting(dbSource.serverUrl + "/api/v3/marketplace/filter_setting", queries) }
    }

    suspend fun acceptBooking(queries: HashMap<String, Any>): BookingResult {
        return retryIO {
            // Marketplace acceptance has its own endpoint and does not share the accept or
            // accept_pre paths.
            appApi.acceptMarketBooking(
                dbSource.serverUrl + "/api/v3/marketplace/accept_booking",
                queries
            )
        }
    }

    suspend fun updateDriverLocation(queries: HashMap<String, Any>): Any {
        // Location updates go to the HTTP path ending in "f1", while sendJsonArray emits the "f1"
        // socket event.
        return retryIO {
            appApi.updateLocation(
                dbSource.serverUrl + "/api/location/f1",
                queries
            )
        }
    }

    suspend fun uploadImageChat(
        part: MultipartBody.Part?,
        requestBody: RequestBody,
    ): List<String> {
        // The multipart part is nullable and is passed to uploadChatImage after requestBody; the
        // result is a list of strings.
        return retryIO { appApi.uploadChatImage(dbSource.serverUrl + "/api/v3/chat/upload", requestBody, part) }
    }

    /**
     * Fills the caller's queries map in place and posts it to the OAuth token endpoint. It calls
     * appApi directly, not through retryIO, so an invalid_request failure here does not start
     * another refresh.
     */
    suspend fun fetchToken(queries: HashMap<String, Any>): TokenResponse {
        // Inside run the unqualified names such as userName, password, phoneFormat, imei and
        // fleetId come from the stored user. If there is no user, the block is skipped and queries
        // is posted unchanged, which is an empty map when refreshToken calls this.
        dbSource.user?.run {
            // loginType 1 selects the password grant, which sends the username and password, with
            // null values sent as empty strings. Any other value selects the device_token grant.
            if (dbSource.loginType == 1) {
                queries["username"] = userName.orEmpty()
                queries["password"] = password.orEmpty()
                queries["grant_type"] = "password"
            } else {
                // The phone object, a nested map of number and country, is added only when
                // phoneFormat is present; without it the device_token grant is sent with no phone.
                if (phoneFormat != null) {
                    val phone = hashMapOf<String, Any>()
                    phone["number"] = phoneFormat!!.number
                    phone["country"] = phoneFormat!!.country
                    queries["phone"] = phone
                }
                queries["grant_type"] = "device_token"
            }
            // The device_token field is set for both grant types and is an empty string when imei
            // is null.
            queries["device_token"] = imei.orEmpty()
            val fleets = dbSource.fleetCodes
            // Before the post, the stored fleet codes, this user's fleetId and the queries map are
            // handed to FleetHelper.addFleet.
            FleetHelper.addFleet(fleets, fleetId, queries)
        }
        // The token URL is built from serverUrl, so the refresh goes to the same server as the
        // booking calls.
        return appApi.fetchToken(dbSource.serverUrl + "/oauth/app/token", queries)
    }
}

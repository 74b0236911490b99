package unnamed

import com.qup.driver.data.network.response.TopUpGCashResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// DataRepository's Java methods that end in a Continuation, met from Kotlin as
// suspend functions of the same name.

// checkFleetCode's Result comes boxed when it suspends, but as the bare fleet when it answers at
// once from the stored fleet (Kotlin hands an inline class back unboxed on that path).
@Suppress("UNCHECKED_CAST")
suspend fun DataRepository.verifyCode(server: String?, fleetId: String?): Result<FleetInfo> =
    suspendCoroutineUninterceptedOrReturn<Any?> { verifyCode(server, fleetId, it) }
        .let { it as? Result<FleetInfo> ?: Result.success(it as FleetInfo) }

suspend fun DataRepository.checkUpdate(fleetId: String?): LogLevel =
    suspendCoroutineUninterceptedOrReturn { checkUpdate(fleetId, it) }

suspend fun DataRepository.fetchRewards(queries: HashMap<String, Any?>): ErrorInfo =
    suspendCoroutineUninterceptedOrReturn { fetchRewards(queries, it) }

suspend fun DataRepository.fetchClientSecret(queries: HashMap<String, Any>): ClientSecretResponse =
    suspendCoroutineUninterceptedOrReturn { fetchClientSecret(queries, it) }

suspend fun DataRepository.fetchPayments(queries: HashMap<String, Any>): EarningResponse =
    suspendCoroutineUninterceptedOrReturn { fetchPayments(queries, it) }

suspend fun DataRepository.fetchCities(queries: HashMap<String, Any>): InboxUnreadResponse =
    suspendCoroutineUninterceptedOrReturn { fetchCities(queries, it) }

suspend fun DataRepository.fetchCoupons(queries: HashMap<String, Any>): ReportSettlement =
    suspendCoroutineUninterceptedOrReturn { fetchCoupons(queries, it) }

suspend fun DataRepository.fetchComments(queries: HashMap<String, Any>): WalletBalance =
    suspendCoroutineUninterceptedOrReturn { fetchComments(queries, it) }

suspend fun DataRepository.fetchEvents(queries: HashMap<String, Any>): TopUpGCashResponse =
    suspendCoroutineUninterceptedOrReturn { fetchEvents(queries, it) }

suspend fun DataRepository.fetchBookCover(bookId: String): DefaultTopupValue =
    suspendCoroutineUninterceptedOrReturn { fetchBookCover(bookId, it) }

suspend fun DataRepository.fetchRecommendations(queries: HashMap<String, Any>): RequiredFields =
    suspendCoroutineUninterceptedOrReturn { fetchRecommendations(queries, it) }

suspend fun DataRepository.fetchPreview(queries: HashMap<String, Any>): BankingStatus =
    suspendCoroutineUninterceptedOrReturn { fetchPreview(queries, it) }

suspend fun DataRepository.fetchSearch(queries: HashMap<String, Any>): BankingInfoResponse =
    suspendCoroutineUninterceptedOrReturn { fetchSearch(queries, it) }

suspend fun DataRepository.fetchWishlist(queries: HashMap<String, Any>): Any =
    suspendCoroutineUninterceptedOrReturn { fetchWishlist(queries, it) }

suspend fun DataRepository.fetchMetrics(queries: HashMap<String, Any>): MarketSettingResponse =
    suspendCoroutineUninterceptedOrReturn { fetchMetrics(queries, it) }

suspend fun DataRepository.fetchProfiles(queries: HashMap<String, Any>): BookingMarketResponse =
    suspendCoroutineUninterceptedOrReturn { fetchProfiles(queries, it) }

suspend fun DataRepository.fetchBundles(queries: HashMap<String, Any>): HeatMapResponse =
    suspendCoroutineUninterceptedOrReturn { fetchBundles(queries, it) }

suspend fun DataRepository.fetchOptions(): List<Banner> =
    suspendCoroutineUninterceptedOrReturn { fetchOptions(it) }
suspend fun DataRepository.getContacts(): ContactList =
    suspendCoroutineUninterceptedOrReturn { getContacts(it) }

suspend fun DataRepository.sendSms(queries: HashMap<String, Any>): Any =
    suspendCoroutineUninterceptedOrReturn { sendSms(queries, it) }

suspend fun DataRepository.fetchBookInfo(queries: HashMap<String, Any>): BookInfo =
    suspendCoroutineUninterceptedOrReturn { fetchBookInfo(queries, it) }

suspend fun DataRepository.fetchCatalogItems(queries: HashMap<String, Any>): BookingResult =
    suspendCoroutineUninterceptedOrReturn { fetchCatalogItems(queries, it) }

suspend fun DataRepository.fetchMessagesByBook(bookId: String): List<Message> =
    suspendCoroutineUninterceptedOrReturn { fetchMessagesByBook(bookId, it) }

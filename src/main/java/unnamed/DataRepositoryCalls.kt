/*
 * Lets Kotlin coroutines call DataRepository's Java methods that take a Continuation, under the
 * same names. Each function passes its own continuation to the Java method through
 * suspendCoroutineUninterceptedOrReturn. If the method returns COROUTINE_SUSPENDED, the caller
 * suspends until the method resumes that continuation. Any other return value becomes the result
 * at once. The continuation is not intercepted, so a resumed caller continues on the thread that
 * resumes it rather than going back through its dispatcher.
 */
package unnamed

import com.qup.driver.data.network.response.TopUpGCashResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// DataRepository's Java methods that end in a Continuation, met from Kotlin as
// suspend functions of the same name.

// checkFleetCode's Result comes boxed when it suspends, but as the bare fleet when it answers at
// once from the stored fleet (Kotlin hands an inline class back unboxed on that path).
@Suppress("UNCHECKED_CAST")
suspend fun DataRepository.checkFleetCode(server: String?, fleetId: String?): Result<FleetInfo> =
    suspendCoroutineUninterceptedOrReturn<Any?> { checkFleetCode(server, fleetId, it) }
        .let { it as? Result<FleetInfo> ?: Result.success(it as FleetInfo) }

/**
 * The fleet id is passed through unchanged, and the answer is handed back as a LogLevel.
 */
suspend fun DataRepository.getLogLevel(fleetId: String?): LogLevel =
    suspendCoroutineUninterceptedOrReturn { getLogLevel(fleetId, it) }

/**
 * Unlike the other query maps here, this one is declared to allow null values.
 */
suspend fun DataRepository.resetPassword(queries: HashMap<String, Any?>): ErrorInfo =
    suspendCoroutineUninterceptedOrReturn { resetPassword(queries, it) }

suspend fun DataRepository.fetchClientSecret(queries: HashMap<String, Any>): ClientSecretResponse =
    suspendCoroutineUninterceptedOrReturn { fetchClientSecret(queries, it) }

suspend fun DataRepository.getEarning(queries: HashMap<String, Any>): EarningResponse =
    suspendCoroutineUninterceptedOrReturn { getEarning(queries, it) }

suspend fun DataRepository.getInboxUnread(queries: HashMap<String, Any>): InboxUnreadResponse =
    suspendCoroutineUninterceptedOrReturn { getInboxUnread(queries, it) }

suspend fun DataRepository.getReportSettlement(queries: HashMap<String, Any>): ReportSettlement =
    suspendCoroutineUninterceptedOrReturn { getReportSettlement(queries, it) }

suspend fun DataRepository.getWalletBalance(queries: HashMap<String, Any>): WalletBalance =
    suspendCoroutineUninterceptedOrReturn { getWalletBalance(queries, it) }

suspend fun DataRepository.topUpGCash(queries: HashMap<String, Any>): TopUpGCashResponse =
    suspendCoroutineUninterceptedOrReturn { topUpGCash(queries, it) }

/**
 * Takes the fleet id itself instead of a query map.
 */
suspend fun DataRepository.getDefaultValueTopup(fleetId: String): DefaultTopupValue =
    suspendCoroutineUninterceptedOrReturn { getDefaultValueTopup(fleetId, it) }

suspend fun DataRepository.checkRequiredFields(queries: HashMap<String, Any>): RequiredFields =
    suspendCoroutineUninterceptedOrReturn { checkRequiredFields(queries, it) }

suspend fun DataRepository.checkBankingStatus(queries: HashMap<String, Any>): BankingStatus =
    suspendCoroutineUninterceptedOrReturn { checkBankingStatus(queries, it) }

suspend fun DataRepository.updateBankingInfo(queries: HashMap<String, Any>): BankingInfoResponse =
    suspendCoroutineUninterceptedOrReturn { updateBankingInfo(queries, it) }

/**
 * Declared as Any, so whatever the Java method answers with is passed on without a type.
 */
suspend fun DataRepository.removeBankProfile(queries: HashMap<String, Any>): Any =
    suspendCoroutineUninterceptedOrReturn { removeBankProfile(queries, it) }

suspend fun DataRepository.getSettingMarketPlace(queries: HashMap<String, Any>): MarketSettingResponse =
    suspendCoroutineUninterceptedOrReturn { getSettingMarketPlace(queries, it) }

suspend fun DataRepository.getBookingMarketPlace(queries: HashMap<String, Any>): BookingMarketResponse =
    suspendCoroutineUninterceptedOrReturn { getBookingMarketPlace(queries, it) }

suspend fun DataRepository.getHeatMapsLocation(queries: HashMap<String, Any>): HeatMapResponse =
    suspendCoroutineUninterceptedOrReturn { getHeatMapsLocation(queries, it) }

/**
 * Takes no argument besides the continuation, so the Java method decides on its own what to fetch.
 */
suspend fun DataRepository.getBanners(): List<Banner> =
    suspendCoroutineUninterceptedOrReturn { getBanners(it) }
suspend fun DataRepository.getContacts(): ContactList =
    suspendCoroutineUninterceptedOrReturn { getContacts(it) }

/**
 * Like removeBankProfile, the answer is passed on as Any.
 */
suspend fun DataRepository.sendSms(queries: HashMap<String, Any>): Any =
    suspendCoroutineUninterceptedOrReturn { sendSms(queries, it) }

suspend fun DataRepository.fetchBookInfo(queries: HashMap<String, Any>): BookInfo =
    suspendCoroutineUninterceptedOrReturn { fetchBookInfo(queries, it) }

suspend fun DataRepository.acceptBooking(queries: HashMap<String, Any>): BookingResult =
    suspendCoroutineUninterceptedOrReturn { acceptBooking(queries, it) }

/**
 * Asks by a single booking id instead of a query map.
 */
suspend fun DataRepository.fetchMessagesByBook(bookId: String): List<Message> =
    suspendCoroutineUninterceptedOrReturn { fetchMessagesByBook(bookId, it) }

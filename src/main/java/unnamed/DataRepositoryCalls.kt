package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Decision 10: DataRepository's Java methods that end in a Continuation, met from Kotlin as
// suspend functions of the same name.

suspend fun DataRepository.verifyCode(server: String?, fleetId: String?): Result<FleetInfo> =
    suspendCoroutineUninterceptedOrReturn { verifyCode(server, fleetId, it) }

suspend fun DataRepository.checkUpdate(fleetId: String?): LogLevel =
    suspendCoroutineUninterceptedOrReturn { checkUpdate(fleetId, it) }

suspend fun DataRepository.fetchRewards(queries: HashMap<String, Any?>): ErrorInfo =
    suspendCoroutineUninterceptedOrReturn { fetchRewards(queries, it) }

suspend fun DataRepository.fetchStatus(): ContactList =
    suspendCoroutineUninterceptedOrReturn { fetchStatus(it) }

suspend fun DataRepository.fetchMenus(queries: HashMap<String, Any>): Any =
    suspendCoroutineUninterceptedOrReturn { fetchMenus(queries, it) }

suspend fun DataRepository.fetchProducts(queries: HashMap<String, Any>): BookInfo =
    suspendCoroutineUninterceptedOrReturn { fetchProducts(queries, it) }

suspend fun DataRepository.fetchCatalogItems(queries: HashMap<String, Any>): BookingResult =
    suspendCoroutineUninterceptedOrReturn { fetchCatalogItems(queries, it) }

suspend fun DataRepository.fetchMessagesByBook(bookId: String): List<Message> =
    suspendCoroutineUninterceptedOrReturn { fetchMessagesByBook(bookId, it) }

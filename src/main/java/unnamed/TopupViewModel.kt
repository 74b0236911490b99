/*
 * Backs the top-up screen: it reads cards, the user and settings straight from dataRepository and
 * runs requests for card lists, wallet balance, top-ups, GCash top-ups, card deletion and default
 * top-up values. Each request method calls showLoading and runs the repository call through launch
 * on viewModelScope. On success it calls hideLoading and posts the response to its own LiveEvent,
 * which the screen observes through the matching getter. Failures mostly go to the shared
 * onRequestError; fetchWalletBalance and fetchDefaultValue also reset their event.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.qup.driver.data.network.response.TopUpGCashResponse
import java.util.HashMap
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class TopupViewModel @Inject constructor() : BaseViewModel() {
    private val walletBalanceResult = LiveEvent<WalletBalance>()
    private val currencyResult = LiveEvent<CardList>()
    private val topUpResult = LiveEvent<TopUpResponse>()
    private val topupGCashResult = LiveEvent<TopUpGCashResponse>()
    private val cardListResult = LiveEvent<DeleteCreditTokenResponse>()
    private val driverAppCardsResult = LiveEvent<ArrayList<DefaultTopupValue.DriverApp>>()

    val defaultCurrency: String
        get() = dataRepository.serverLocation

    /**
     * Purchase status decides whether fetchCurrency filters by currency and zone.
     */
    private fun isCurrencyEnabled(): Boolean {
        return dataRepository.hasPurchased()
    }

    fun getPaymentMethods(): List<Card> {
        return dataRepository.cards
    }

    val creditWallet: Card?
        get() = dataRepository.getCard("credit")

    val wallet: Card?
        get() = dataRepository.getCard("Wallet")

    fun getWalletInfo(): ResponseInfo? {
        return dataRepository.user
    }

    fun getWalletBalanceLiveData(): LiveEvent<WalletBalance> {
        return walletBalanceResult
    }

    fun deleteCard(cardId: String) {
        dataRepository.deleteCard(cardId)
    }

    /**
     * Only calls dataRepository.deleteCards; it starts no request.
     */
    fun refreshData() {
        dataRepository.deleteCards()
    }

    fun getCurrencyLiveData(): LiveEvent<CardList> {
        return currencyResult
    }

    fun getTopUpLiveData(): LiveEvent<TopUpResponse> {
        return topUpResult
    }

    fun getTopUpGCashLiveData(): LiveEvent<TopUpGCashResponse> {
        return topupGCashResult
    }

    val cardListLiveData: LiveEvent<DeleteCreditTokenResponse>
        get() = cardListResult

    val driverAppCardsLiveData: LiveEvent<ArrayList<DefaultTopupValue.DriverApp>>
        get() = driverAppCardsResult

    /**
     * When isCurrencyEnabled is false, the query object stays empty, so the card list is requested
     * with no currency or zone. With the response, nextBlock stores its paymentClearanceHouses
     * through saveCards.
     */
    fun fetchCurrency(currency: String) {
        showLoading()
        val queries = JSONObject()
        if (isCurrencyEnabled()) {
            queries.put("currencyISO", currency)
            queries.put("zoneId", dataRepository.registrationId)
        }
        launch(viewModelScope,
            block = { dataRepository.getListCard(queries) },
            success = { response: CardList ->
                hideLoading()
                currencyResult.post(response)
            },
            nextBlock = { currencyResponse: CardList ->
                dataRepository.saveCards(
                    currencyResponse.paymentClearanceHouses
                )
            },
            onRequestError = { onRequestError() })
    }

    fun topUp(topUpObject: JSONObject) {
        showLoading()
        launch(viewModelScope,
            block = { dataRepository.topupDriverBalance(topUpObject) },
            success = { response: TopUpResponse ->
                hideLoading()
                topUpResult.post(response)
            },
            onRequestError = { onRequestError() })
    }

    /**
     * Wraps the array under the key "listCard" and sends it to deleteListCreditToken; the caller
     * chooses what the array holds.
     */
    fun updateCardList(jsonArray: JSONArray) {
        showLoading()
        val queries = JSONObject()
        queries.put("listCard", jsonArray)
        launch(viewModelScope,
            block = { dataRepository.deleteListCreditToken(queries) },
            success = { response: DeleteCreditTokenResponse ->
                hideLoading()
                cardListResult.post(response)
            },
            onRequestError = { onRequestError() })
    }

    /**
     * Unlike fetchCurrency, zoneId is always sent here, taken from registrationId. On failure the
     * shared handler runs and then the balance event is reset.
     */
    fun fetchWalletBalance() {
        showLoading()
        val queries = HashMap<String, Any>()
        queries["zoneId"] = dataRepository.registrationId
        launch(viewModelScope,
            block = { dataRepository.getWalletBalance(queries) },
            success = { response: WalletBalance ->
                hideLoading()
                walletBalanceResult.post(response)
            },
            onRequestError = {
                onRequestError()
                walletBalanceResult.reset()
            })
    }

    fun topupGCash(queries: HashMap<String, Any>) {
        showLoading()
        launch(viewModelScope,
            block = { dataRepository.topUpGCash(queries) },
            success = { response: TopUpGCashResponse ->
                hideLoading()
                topupGCashResult.post(response)
            },
            onRequestError = { onRequestError() })
    }

    /**
     * The fleet id is read inside the block, when the request runs, and only the driverApp list of
     * the response is posted. Failure here skips onRequestError: it hides the loader and resets
     * the event.
     */
    fun fetchDefaultValue() {
        showLoading()
        launch(viewModelScope,
            block = { dataRepository.getDefaultValueTopup(dataRepository.fleetId) },
            success = { response: DefaultTopupValue ->
                hideLoading()
                driverAppCardsResult.post(response.driverApp)
            },
            onRequestError = {
                hideLoading()
                driverAppCardsResult.reset()
            })
    }
}

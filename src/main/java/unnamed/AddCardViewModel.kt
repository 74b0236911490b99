/*
 * Backs the add-card screen. It reads the saved credit card, user email and purchase flag from the
 * data manager, and runs two network requests whose results reach observers through LiveEvent
 * fields. Both requests fall back to onRequestError on failure. Only the payment path calls
 * hideLoading on success.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import org.json.JSONObject
import javax.inject.Inject

class AddCardViewModel @Inject constructor() : BaseViewModel() {

    val paymentResult = LiveEvent<PaymentResponse>()
    val clientSecretResult = LiveEvent<String?>()

    val credit: Card?
        get() = dataManager().getCard("credit")

    /**
     * Throws if the data manager holds no user.
     */
    val email: String
        get() = dataManager().getUser()!!.getEmail()

    fun isCardSaved(): Boolean {
        return dataManager().hasPurchased()
    }

    fun getCardToken(refresh: Boolean): String {
        return dataManager().getStatusText(refresh)
    }

    fun submitPayment(refresh: Boolean, paymentObject: JSONObject) {
        // Without refresh no spinner is shown, but success still calls hideLoading.
        if (refresh) {
            showLoading()
        }
        ViewUtils.launchRequest(viewModelScope, { dataManager().createCreditToken(paymentObject) }, { response: PaymentResponse ->
            hideLoading()
            paymentResult.post(response)
        }) { onRequestError() }
    }

    fun getClientSecret() {
        // Loading is shown here but never hidden on success.
        showLoading()
        val queries = HashMap<String, Any>()
        queries["type"] = ""
        ViewUtils.launchSuspendRequest(
            viewModelScope,
            { dataManager().fetchClientSecret(queries) },
            { response: ClientSecretResponse ->
                clientSecretResult.post(response.getResponse()?.getClientSecret())
            }
        ) { onRequestError() }

    }

    fun saveEmail(email: String) {
        dataManager().setEmail(email)
    }
}

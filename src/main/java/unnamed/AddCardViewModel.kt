package unnamed

import org.json.JSONObject
import javax.inject.Inject

class AddCardViewModel @Inject constructor() : BaseViewModel() {

    val paymentResult = LiveEvent<PaymentResponse>()
    val clientSecretResult = LiveEvent<String>()

    val credit: CreditCard?
        get() = dataManager().getCard("credit")

    val email: String
        get() = dataManager().getProfile()!!.getEmail()

    fun isCardSaved(): Boolean {
        return dataManager().hasPurchased()
    }

    fun getCardToken(refresh: Boolean): String {
        return dataManager().getStatusText(refresh)
    }

    fun submitPayment(refresh: Boolean, paymentObject: JSONObject) {
        // Loading is shown only on refresh, but success always calls hideLoading.
        if (refresh) {
            showLoading()
        }
        ViewUtils.launchRequest(mg.a(this), { dataManager().fetchAlerts(paymentObject) }, { response: PaymentResponse ->
            hideLoading()
            paymentResult.post(response)
        }) { onRequestError() }
    }

    fun getClientSecret() {
        showLoading()
        val queries = HashMap<String, String?>()
        queries["type"] = ""
        ViewUtils.launchSuspendRequest(
            mg.a(this),
            { dataManager().fetchStories(queries) },
            { response: ClientSecretResponse ->
                clientSecretResult.post(response.getResponse()?.getClientSecret())
            }
        ) { onRequestError() }

    }

    fun saveEmail(emailSave: String) {
        dataManager().setEmail(emailSave)
    }
}

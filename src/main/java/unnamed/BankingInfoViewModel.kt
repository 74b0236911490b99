package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

/**
 * The banking info screen: the bank profile fields the fleet requires, the state of the driver's
 * bank account, and saving or removing the profile (the bank-profile REST calls).
 */
class BankingInfoViewModel @Inject constructor() : BaseViewModel() {
    val requiredFields = LiveEvent<List<String>>()
    val status = LiveEvent<String?>()

    fun loadRequiredFields() {
        showLoading()
        launchRequest(viewModelScope, { dataRepository.checkRequiredFields(HashMap()) }, { response: RequiredFields ->
            hideLoading()
            requiredFields.post(response.response)
        }) { onRequestError() }
    }

    fun checkStatus() {
        showLoading()
        launchRequest(viewModelScope, { dataRepository.checkBankingStatus(HashMap()) }, { response: BankingStatus ->
            hideLoading()
            status.post(response.response?.status)
        }) { onRequestError() }
    }

    fun save(fields: Map<String, String>) {
        showLoading()
        launchRequest(viewModelScope, { dataRepository.updateBankingInfo(HashMap<String, Any>(fields)) }, { _: BankingInfoResponse ->
            checkStatus()
        }) { onRequestError() }
    }

    fun remove() {
        showLoading()
        launchRequest(viewModelScope, { dataRepository.removeBankProfile(HashMap()) }, { _: Any -> checkStatus() }) { onRequestError() }
    }
}

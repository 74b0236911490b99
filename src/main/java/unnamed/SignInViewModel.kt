/*
 * Drives a sign-in screen with three states (sign-in, sign-up, verify). start restores a saved
 * country, then loads the country list on an IO thread and picks a default country from the phone
 * number, network or locale when none was restored. signIn and resetPassword build request bodies
 * from the selected country or the username, and publish results through LiveEvent fields.
 * handleResponse turns server return codes into state changes, server address updates and result
 * codes. A country must be selected before phone sign-in or reset, or the !! reads throw.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

class SignInViewModel @Inject constructor(): BaseViewModel() {

    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    var msg: String? = null
        private set
    var packageId: String? = null
        private set
    var whatIsNew: ArrayList<String>? = null
        private set

    /**
     * Kept unfiltered so filterCountries always searches every loaded entry; only loadCountries
     * replaces its contents.
     */
    private val countries = ArrayList<CountryInfo>()    // full list of countries

    /**
     * Holds one of STATE_SIGN_IN, STATE_SIGN_UP or STATE_VERIFY from the companion object.
     */
    val stateObserver = LiveEvent<Int>()
    val countriesObserver = LiveEvent<List<CountryInfo>>()
    val countryObserver = LiveEvent<CountryInfo>()
    val countryCodesObserver = LiveEvent<Array<String?>?>()
    val resultCodeObserver = LiveEvent<Int>()
    val errorObserver = LiveEvent<ErrorInfo>()
    val fleetInfoObserver = LiveEvent<Result<FleetInfo>>()

    override fun start(context: Context) {
        super.start(context)
        initialize(context)
    }

    fun getFleetSettings(): FleetInfo = dataRepository.fleetCheck

    fun isSocketEnabled(): Boolean = dataRepository.isPremium

    fun getServer(): String? = dataRepository.server

    fun getLoginType(): Int = dataRepository.loginType

    fun setLoginType(type: Int) { dataRepository.loginType = type }

    fun isUsernameLogin(): Boolean = dataRepository.isTutorialShown

    fun isVerifyRequired(): Boolean = dataRepository.isLocked

    fun getSavedUsername(): String? = dataRepository.userName

    /**
     * In the sign-up or verify state, switches back to sign-in and returns true so the caller can
     * treat the event as handled; any other state, including no value yet, returns false and
     * changes nothing.
     */
    fun isWaitingState(): Boolean {
        return when(stateObserver.value) {
            STATE_SIGN_UP, STATE_VERIFY -> {
                showSignIn()
                true
            }
            else -> false
        }
    }

    private fun initialize(context: Context) {
        // A selected country means initialization already ran, so later start calls skip the
        // reload; onRequestPermissionsResult clears this value to force a rerun.
        if (countryObserver.value != null) return

        // Runs first and synchronously, so that the later main-thread block in loadCountries sees
        // a restored country and keeps it instead of detecting one.
        restoreSavedCountry()
        loadCountries(context)
    }

    fun showSignIn() {
        stateObserver.value = STATE_SIGN_IN
    }

    fun showVerify() {
        stateObserver.value = STATE_VERIFY
    }

    private fun showSignUp() {
        stateObserver.value = STATE_SIGN_UP
    }

    /**
     * Case-insensitive substring match on the name; empty text matches every country. A country
     * with a null mName makes the !! throw.
     */
    fun filterCountries(newText: String) {
        countriesObserver.value = countries.filter { country ->
            country.mName!!.uppercase(Locale.getDefault()).contains(newText.uppercase(Locale.getDefault()))
        }
    }

    private fun loadCountries(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            // The map is keyed by dialing code, and a key can hold several countries that share
            // that code.
            val (list, map) = CountryUtils.loadCountryList(context)
            withContext(Dispatchers.Main) {
                countries.clear()
                countries.addAll(list)
                countriesObserver.value = list

                var selected = countryObserver.value
                if (selected == null) {
                    val regionCode = detectCountryIso(context)
                    // For an unknown or empty region, libphonenumber returns 0 here, so map
                    // lookups use 0.
                    val countryCode = phoneUtil.getCountryCodeForRegion(regionCode)

                    // default country
                    val candidates = map[countryCode]
                    // Among countries sharing the code, the default is the one with mPriority 0;
                    // if none has it, find returns null and the published country is null.
                    selected = if (candidates != null) {
                        candidates.find { it.mPriority == 0 }
                    } else {
                        // With no map entry, a fallback entry built from resource text and a
                        // resource integer code is selected.
                        CountryInfo(
                            context.getString(R.string.country_line),
                            context.resources.getInteger(R.integer.auto_detect_cc)
                        )
                    }
                }

                countryObserver.value = selected
            }
        }
    }

    fun selectCountry(country: CountryInfo) {
        countryObserver.value = country
        showSignIn()
    }

    private fun getRegionForNumber(phoneNumber: String?): String? {
        if (phoneNumber == null) return null

        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            // With a null default region, parsing succeeds only for numbers in international form
            // with a leading +; anything else throws and yields null.
            val number = phoneUtil.parse(phoneNumber, null)
            phoneUtil.getRegionCodeForNumber(number)
        } catch (e: NumberParseException) {
            null
        }
    }

    /**
     * Tries, in order, the region of the device's own line number, then the network country, then
     * the locale's country, all upper-cased. For example, a line number starting +44 gives GB, and
     * an empty or all-zero number moves on to the network country.
     */
    private fun detectCountryIso(context: Context): String? {
        var countryISO: String? = null
        val phoneNumber: String?
        var manager: TelephonyManager? = null

        // Without READ_PHONE_STATE the manager stays null, so only the locale fallback can supply
        // a region.
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            manager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }

        if (manager != null) {
            phoneNumber = manager.line1Number
            if (!TextUtils.isEmpty(phoneNumber)) {
                // A number made only of zeros is treated as absent.
                if (!phoneNumber!!.matches("^0*$".toRegex())) {
                    countryISO = getRegionForNumber(phoneNumber)
                }
            }
        }
        return if (countryISO != null) {
            countryISO.uppercase(Locale.getDefault())
        } else {
            if (manager != null) {
                countryISO = manager.networkCountryIso
            }

            if (!countryISO.isNullOrEmpty()) {
                return countryISO.uppercase(Locale.getDefault())
            }

            val resources = context.resources
            val configuration = resources.configuration
            // The locale's country can be empty, which yields an empty region code.
            configuration.locale.country.uppercase(Locale.getDefault())
        }
    }

    // step 1: restore the saved country
    private fun restoreSavedCountry() {
        // Index 0 is only checked for presence, and index 1 is parsed as the Gson JSON of a
        // CountryInfo, the form signIn stores after a phone login.
        val saved = dataRepository.phoneAndCountry
        if (saved[0] != null) {
            val savedCountry = Gson().fromJson(saved[1], CountryInfo::class.java)
            (savedCountry.mName + "," + savedCountry.mCountryISO + "," + savedCountry.mCountryCode).let {
                countryObserver.value = CountryInfo(it, savedCountry.mNum)
            }

            countryCodesObserver.value = saved
        }
    }

    fun signIn(
        phone: String, ime: String, regId: String,
        verifyCode: String?, password: String, userName: String
    ) {
        val json = JSONObject()
        // A loginType of 1 means username login. Any other value uses phone login and needs a
        // selected country.
        val byUsername = dataRepository.loginType == 1
        // This !! throws if no country has been selected yet, for example while loadCountries is
        // still running.
        if (!byUsername) {
            val country = countryObserver.value!!

            // numbers should not contain white space and symbols
            val phoneJson = JSONObject()
            phoneJson.put("country", country.mCountryISO)
            // For example, "+1 (555) 010-20" is sent as "155501020".
            phoneJson.put("number", phone.replace("[^0-9]".toRegex(), ""))
            json.put("phone", phoneJson)
        } else {
            json.put("username", userName.trim())
        }
        json.put("password", password)
        json.put("fleetId", dataRepository.fleetId)
        json.put("deviceToken", regId)
        json.put("appType", "driver")
        json.put("platform", "android")
        json.put("rv", "4.6.4312")
        json.put("appName", "wsilh_d")
        json.put("ime", ime)
        // With org.json, putting a null value removes the key, so a null verifyCode is left out of
        // the body.
        json.put("verifyCode", verifyCode)

        showLoading()
        dataRepository.login(json, object : ApiResponse.Callback {
            override fun onSuccess(currentRev: String) {
                hideLoading()

                if (!byUsername) {
                    // step 2: save the country
                    val country = countryObserver.value!!
                    val countryJson = Gson().toJson(country)
                    dataRepository.savePhone(phone, countryJson)
                } else {
                    dataRepository.setUsername(userName.trim())
                }

                val versionChanged = FareFormatter.isVersionChanged(currentRev, "4.6.4312")
                val result = when {
                    // Gives -5 when the server revision differs from the literal above and the
                    // phone is not verified; otherwise the result is 1.
                    versionChanged && !dataRepository.isPhoneVerified -> -5
                    else -> 1
                }
                resultCodeObserver.value = result
            }

            override fun onFailure(response: ApiResponse) {
                hideLoading()
                handleResponse(response)
            }
        })
    }

    // detect the country again once the permission has been granted
    fun onRequestPermissionsResult(context: Context, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked. Detection reruns only when no phone was saved,
        // so a restored country is kept; clearing the value gets past the guard in initialize.
        if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            dataRepository.phoneAndCountry[0] == null
        ) {
            countryObserver.value = null
            initialize(context)
        }
    }

    /**
     * Stores the message fields for the UI, then maps the return code. Code 2 only switches to
     * sign-up and publishes nothing. Code 14 disconnects, saves server addresses when info is
     * present, and publishes 14. Every other code is published, with a disconnect for every code
     * except 1.
     */
    fun handleResponse(response: ApiResponse) {
        msg = response.msg
        packageId = response.packageId
        whatIsNew = response.whatIsNew
        val code = response.returnCode
        when (code) {
            2 -> showSignUp()
            14 -> {
                dataRepository.disconnect()
                val info = response.info
                if (info != null) {
                    val isSocketV2 = BuildConfig.SOCKET_V2
                    // BuildConfig.SOCKET_V2 chooses whether the dispatchv2 or the dispatch address
                    // is saved as the first one.
                    dataRepository.saveServerAddresses(
                        if (isSocketV2) info.dispatchv2 else info.dispatch,
                        info.map, info.report, info.driver_signup
                    )
                }
                resultCodeObserver.value = code
            }
            else -> {
                if (code != 1) {
                    dataRepository.disconnect()
                }
                resultCodeObserver.value = code
            }
        }
    }

    fun resetPassword(phone: String) {
        showLoading()

        val country = countryObserver.value!!
        val wrapper = HashMap<String, Any?>()

        val data = HashMap<String, String>()
        data["country"] = country.mCountryISO ?: ""
        // Unlike signIn, only spaces are removed here, so other symbols are sent as typed.
        data["number"] = phone.replace(" ", "")
        wrapper["phone"] = data

        wrapper["fleetId"] = dataRepository.fleetId
        wrapper["appType"] = "driver"

        // The request's result is published on errorObserver, while failures only hide the loading
        // indicator.
        launchRequest(viewModelScope, { dataRepository.resetPassword(wrapper) }, {
            hideLoading()
            errorObserver.value = it
        }, onError = {
            hideLoadingOnError()
        })
    }

    fun checkFleetInfo() {
        showLoading()
        dataRepository.clearFleetCheck()
        // Only the error path hides loading here; on success the result is just published on
        // fleetInfoObserver.
        launchRequest(viewModelScope, { dataRepository.checkFleetCode(getServer(), dataRepository.fleetId) }, {
            fleetInfoObserver.value = it
        }, onError = {
            hideLoadingOnError()
        })
    }

    fun setAutoSignIn(checked: Boolean) {
        dataRepository.isSyncEnabled = checked
    }

    companion object {
        const val STATE_SIGN_IN = 1
        const val STATE_SIGN_UP = 2
        const val STATE_VERIFY = 3
    }
}

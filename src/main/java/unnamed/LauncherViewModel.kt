/*
 * Runs the launcher's startup checks and reports each outcome as an integer code on
 * resultCodeLiveData. One path verifies the stored fleet code against the server. The other logs
 * in the stored user and maps the server's return code to repository side effects and a posted
 * code. When a login fails, the response's message, packageId, whatsNew and returnCode are kept in
 * read-only properties before any code for that response is posted. loadConfig separately applies
 * the fleet's log level.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class LauncherViewModel @Inject constructor() : BaseViewModel() {
    val server: String
        get() = repository.server

    /**
     * Codes set here are -1 for a failed fleet check, -2 for no fleet id, -3 for no user or a
     * login that must be redone, -5 for an unverified phone and 1 for login success. Other values
     * are the server's returnCode passed on, and these include 0 and -1.
     */
    val resultCodeLiveData = LiveEvent<Int?>()
    val fleetsLiveData = LiveEvent<Result<FleetInfo>>()

    /**
     * These four are written only by a failed login's response and only from inside this class, so
     * an observer can read them once its code arrives.
     */
    var message: String? = null
        private set
    var whatsNew: ArrayList<String>? = null
        private set
    var packageId: String? = null
        private set
    var returnCode: Int? = null
        private set

    /**
     * An empty fleet posts -2 without a network call. Otherwise the code is verified against
     * server, the result goes to fleetsLiveData, and any error posts -1.
     */
    private fun setFleet(fleetId: String) {
        if (fleetId.isEmpty()) {
            resultCodeLiveData.value = -2
        } else {
            ViewUtils.launch(viewModelScope, {
                repository.checkFleetCode(server, fleetId)
            }, {
                this.fleetsLiveData.value = it
            }, onError = {
                resultCodeLiveData.value = -1
            })
        }
    }

    fun retry() {
        loadFleet()
    }

    /**
     * Uses repository.fleetId, so an empty fleet id ends in -2.
     */
    fun loadFleet() {
        setFleet(repository.fleetId)
    }

    /**
     * With no stored user, -3 is posted and no request is made. The login JSON comes from the
     * profile and is told whether loginType equals 1, then verifyCode "1" is added.
     */
    fun checkLogin(context: Context) {
        val profile = repository.user
        if (profile == null) {
            resultCodeLiveData.value = -3
            return
        }

        val jsonObject = profile.getUserLogin(repository.loginType == 1, context)
        jsonObject.put("verifyCode", "1")

        repository.login(
            jsonObject,
            object : ApiResponse.Callback {
                // Stores the response fields first, then branches on returnCode. Every branch
                // except 11 disconnects the repository.
                private fun applyResponse(context: Context, response: ApiResponse) {
                    message = response.msg
                    packageId = response.packageId
                    whatsNew = response.whatIsNew
                    returnCode = response.returnCode
                    when (returnCode) {
                        // These codes are posted unchanged.
                        0, -1, 6, 7, 8, 10 -> {
                            resultCodeLiveData.value = returnCode
                            repository.disconnect()
                        }
                        // 11 turns sync on, keeps the connection and posts 11.
                        11 -> {
                            repository.setSyncEnabled(true)
                            resultCodeLiveData.value = returnCode
                        }
                        // 3 is reported as -3, the same code as a missing user, after logging out.
                        3 -> {
                            repository.logout(context)
                            repository.disconnect()
                            resultCodeLiveData.value = -3
                        }
                        // 14 saves the server addresses from response.info before posting 14. It
                        // takes dispatchv2 when BuildConfig.SOCKET_V2 is set and dispatch
                        // otherwise. A missing info saves nothing but still posts 14.
                        14 -> {
                            repository.disconnect()
                            val linkInfo = response.info
                            if (linkInfo != null) {
                                repository.saveServerAddresses(
                                    if (BuildConfig.SOCKET_V2) linkInfo.dispatchv2 else linkInfo.dispatch,
                                    linkInfo.map,
                                    linkInfo.report,
                                    linkInfo.driver_signup
                                )
                            }
                            resultCodeLiveData.value = returnCode
                        }
                        // Nothing is posted here. The result comes from retry, which runs
                        // loadFleet and yields -2, -1 or a fleetsLiveData value.
                        5, 16 -> {
                            repository.clearFleetCheck()
                            repository.logout(context)
                            repository.disconnect()
                            retry()
                        }
                        else -> {
                            // Any other code gives -3 when a fleet id is stored and -2 when it is
                            // empty.
                            repository.disconnect()
                            if (!TextUtils.isEmpty(repository.fleetId)) {
                                resultCodeLiveData.value = -3
                            } else {
                                resultCodeLiveData.value = -2
                            }
                        }
                    }
                }

                override fun onSuccess(currentRev: String) {
                    // The phone-verification check applies only when FareFormatter.isVersionOlder
                    // holds for currentRev against "4.6.4312". Otherwise success posts 1.
                    if (FareFormatter.isVersionOlder(currentRev, "4.6.4312") && !repository.isPhoneVerified) {
                        resultCodeLiveData.value = -5
                    } else {
                        resultCodeLiveData.value = 1
                    }
                }

                override fun onFailure(apiResponse: ApiResponse) {
                    applyResponse(context, apiResponse)
                }
            }
        )
    }

    /**
     * The fleet id is read once, before the request starts. No onError is passed, so a failure
     * leaves the logger unchanged. The second argument to configure is false.
     */
    fun loadConfig() {
        val fleetId = repository.fleetId
        ViewUtils.launch(viewModelScope, {
            repository.getLogLevel(fleetId)
        }, onSuccess = {
            Logger.configure(it.level, false)
        })
    }
}

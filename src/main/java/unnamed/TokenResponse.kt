package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The access token from a token request (REST oauth/app/token). It is kept as this JSON, where
 * DbSource.getAuthToken reads access_token.
 */
class TokenResponse {
    @SerializedName("access_token")
    var accessToken: String? = null
}

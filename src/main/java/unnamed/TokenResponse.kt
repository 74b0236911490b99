package unnamed

/** The access token from a token request (REST oauth/app/token). */
class TokenResponse

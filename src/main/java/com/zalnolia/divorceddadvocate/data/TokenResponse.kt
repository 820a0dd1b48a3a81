package com.zalnolia.divorceddadvocate.data

/**
 * The tokens from the login and refresh requests. id_token is sent as the bearer token.
 */
data class TokenResponse(
	var id_token: String = "",
	var refresh_token: String = ""
)

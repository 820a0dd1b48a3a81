package com.zalnolia.divorceddadvocate.data

/**
 * The body of the token refresh request; the caller fills the fields after construction.
 */
data class TokenRefreshRequest(
	var client_id: String = "",
	var refresh_token: String = ""
)

package com.zalnolia.divorceddadvocate.data

/**
 * The body of the login token request; the caller fills the fields after construction.
 */
data class TokenLoginRequest(
	var client_id: String = "",
	var email: String = "",
	var password: String = ""
)

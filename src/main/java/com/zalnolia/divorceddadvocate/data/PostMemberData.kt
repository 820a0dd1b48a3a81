/*
 * Carries a name, an email and a password under those JSON keys.
 */
package com.zalnolia.divorceddadvocate.data

data class PostMemberData(
	val name: String,
	val email: String,
	val password: String
)

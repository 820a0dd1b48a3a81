/*
 * Carries a name and a password, serialized under those JSON keys.
 */
package com.zalnolia.divorceddadvocate.data

data class PatchMemberData(
	val name: String,
	val password: String
)

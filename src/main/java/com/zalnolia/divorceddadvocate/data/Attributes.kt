/*
 * Carries one email address, which Kotlin keeps non-null.
 */
package com.zalnolia.divorceddadvocate.data

data class Attributes(
	val email: String
)

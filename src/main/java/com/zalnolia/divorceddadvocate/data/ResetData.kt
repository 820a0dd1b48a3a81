/*
 * Wraps Attributes under an "attributes" key inside the reset password body.
 */
package com.zalnolia.divorceddadvocate.data

data class ResetData(
	val attributes: Attributes
)

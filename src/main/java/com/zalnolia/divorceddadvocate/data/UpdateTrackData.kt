/*
 * Carries an optional message and an optional receive_messages flag.
 */
package com.zalnolia.divorceddadvocate.data

data class UpdateTrackData(
	val message: String?,
	val receive_messages: Boolean?
)

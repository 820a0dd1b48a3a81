package com.zalnolia.divorceddadvocate.data

/**
 * A new track entry. The field names are the JSON keys, and the order is the one
 * AddTrackRequest passes them in.
 */
data class PatchTrackData(
	val id: String,
	val item_number: Int,
	val item_type: String,
	val item_id: String,
	val member_email: String,
	val receive_messages: Boolean,
	val started: Boolean,
	val name: String,
	val location: String,
	val message: String,
	val date_added: String,
	val image_url: String,
	val video_url: String,
	val message_prompt: String,
	val download_url: String,
	val action_bar_text: String,
	val action_bar_url: String
)

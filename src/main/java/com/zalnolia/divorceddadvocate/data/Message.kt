/*
 * Models one message with its text, image, action bar and sections. The formatted image and action
 * bar links are empty unless they pass isValidURL after formatUrl.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * Every parameter has a default, so keys missing from the JSON keep empty strings and an empty
 * sections list.
 */
data class Message(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = "",
    @SerializedName("sections") var sections: List<Section> = listOf()
) {
	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""
}

/*
 * Holds the About content that Gson fills from JSON keys such as "description" and "video_url",
 * with getters that pass each link through formatUrl and a validity check. Every property defaults
 * to "", so a missing key leaves an empty string rather than null.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * The About screen of the app setup.
 */
data class About(
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = "",
    @SerializedName(AppSetupKt.KEY_APP_SETUP_ABOUT_PLATFORM_VER) var platformVersion: String = ""
) {
	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	/**
	 * The image link is formatted twice, once for the check and once for the result; an empty
	 * imageUrl skips formatting altogether.
	 */
	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	/**
	 * The link is validated in its formatUrl(true) form, but the value returned is formatUrl()
	 * called with no argument.
	 */
	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""
}

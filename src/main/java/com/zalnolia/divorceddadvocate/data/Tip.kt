/*
 * Models a tip with text, video, audio, image and action bar link. Each link is exposed formatted
 * and validated, or as an empty string when it fails.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidAudioURL
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class Tip(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName("audio_url") var audioUrl: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = ""
) {
	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	/**
	 * Checked in the formatUrl(true) form, returned in the no-argument formatUrl() form.
	 */
	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""

	/**
	 * Audio is validated with isValidAudioURL, a different test from the isValidURL check the
	 * other three links use.
	 */
	val formatAudioUrl: String
		get() = if (audioUrl.isNotEmpty() && audioUrl.formatUrl().isValidAudioURL()) audioUrl.formatUrl() else ""
}

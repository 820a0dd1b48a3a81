/*
 * Models a trackable item read from JSON, whose Gson keys for type, number range, message prompt
 * and tracks come from TrackItemKt constants. Each format getter turns one stored link into a form
 * ready for use. The link is passed through formatUrl and kept only when isValidURL accepts it;
 * otherwise the getter returns an empty string, so an empty or malformed link never reaches a
 * view.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * A trackable item (a book or a card, see TrackItemKt) covering a range of item numbers, with the
 * tracks already recorded for the number that was looked up.
 */
data class TrackItem(
    var id: String = "",
    @SerializedName(TrackItemKt.KEY_ITEM_TYPE) var type: String = "",
    var name: String = "",
    @SerializedName(TrackItemKt.KEY_ITEM_STARTNUMBER) var startNumber: Int = 0,
    @SerializedName(TrackItemKt.KEY_ITEM_ENDNUMBER) var endNumber: Int = 0,
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = "",
    @SerializedName(TrackItemKt.KEY_ITEM_MESSAGE_PROMPT) var msgPrompt: String = "",
    @SerializedName("download_url") var downloadUrl: String = "",
    @SerializedName(TrackItemKt.KEY_ITEM_TRACKS) var tracks: List<Track> = listOf()
) {
	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""

	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	/**
	 * Same rule for the download link: an empty downloadUrl gives "" without calling formatUrl,
	 * since isNotEmpty short-circuits the check.
	 */
	val formatDownloadUrl: String
		get() = if (downloadUrl.isNotEmpty() && downloadUrl.formatUrl().isValidURL()) downloadUrl.formatUrl() else ""
}

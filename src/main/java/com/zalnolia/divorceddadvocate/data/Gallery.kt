/*
 * Holds one photo gallery: its name, description, action-bar link and the photos listed under the
 * "photos" JSON key, each a GalleryPhoto.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

private const val KEY_GALLERY_PHOTOS = "photos"

/**
 * photos defaults to an empty list, so a gallery without that key iterates over nothing.
 */
data class Gallery(
    var id: String = "",
    var name: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = "",
    @SerializedName("photos") var photos: List<GalleryPhoto> = listOf()
) {
	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""
}

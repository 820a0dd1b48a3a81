/*
 * Models a product listing with its price, images, videos and action bar link. Each format getter
 * returns a link only when it is non-empty and passes isValidURL; otherwise it returns an empty
 * string.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * Every parameter has a default, so Gson can build one with missing keys left empty. The price
 * stays a String as sent.
 */
data class Product(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    var price: String = "",
    @SerializedName("listing_image_url") var listingImageUrl: String = "",
    @SerializedName("product_image_url") var productImageUrl: String = "",
    @SerializedName("product_video_url") var productVideoUrl: String = "",
    @SerializedName("review_image_url") var reviewImageUrl: String = "",
    @SerializedName("review_video_url") var reviewVideoUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = ""
) {
	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	val formatListingImageUrl: String
		get() = if (listingImageUrl.isNotEmpty() && listingImageUrl.formatUrl().isValidURL()) listingImageUrl.formatUrl() else ""

	val formatProductImageUrl: String
		get() = if (productImageUrl.isNotEmpty() && productImageUrl.formatUrl().isValidURL()) productImageUrl.formatUrl() else ""

	/**
	 * Video links are checked in the formatUrl(true) form, but the getter returns the no-argument
	 * formatUrl() form, so the checked string and the returned string can differ.
	 */
	val formatProductVideoUrl: String
		get() = if (productVideoUrl.isNotEmpty() && productVideoUrl.formatUrl(true).isValidURL()) productVideoUrl.formatUrl() else ""

	val formatReviewImageUrl: String
		get() = if (reviewImageUrl.isNotEmpty() && reviewImageUrl.formatUrl().isValidURL()) reviewImageUrl.formatUrl() else ""

	/**
	 * Same check-then-return split as formatProductVideoUrl, applied to reviewVideoUrl.
	 */
	val formatReviewVideoUrl: String
		get() = if (reviewVideoUrl.isNotEmpty() && reviewVideoUrl.formatUrl(true).isValidURL()) reviewVideoUrl.formatUrl() else ""
}

/*
 * Holds one welcome entry parsed from JSON with Gson and exposes cleaned URL getters for it. Gson
 * fills the annotated fields by their JSON keys, while id and title keep their property names.
 * Each URL getter returns an empty string when its raw field is empty or fails validation after
 * formatting. Entries sort by id in reverse string order.
 */
package com.zalnolia.divorceddadvocate.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

private const val KEY_WELCOME_WHAT_NEW = "whats_new_description"
private const val KEY_WELCOME_WHAT_NEW_TITLE = "whats_new_headline"

data class Welcome(
    var id: String = "",
    var title: String = "",
    @field:SerializedName("whats_new_headline")
    var newTitle: String = "",
    @field:SerializedName("whats_new_description")
    var newText: String = "",
    @field:SerializedName("video_url")
    var videoUrl: String = "",
    @field:SerializedName("image_url")
    var imageUrl: String = "",
    @field:SerializedName("action_bar_text")
    var actionBarText: String = "",
    @field:SerializedName("action_bar_url")
    var actionBarUrl: String = ""
): Comparable<Welcome> {
    /**
     * Arguments are swapped, so ids sort in descending lexicographic order: "2" comes before "10"
     * because "2" is greater as a string.
     */
    override fun compareTo(other: Welcome) = other.id compareTo this.id

    val formatActionBarUrl: String
        get() = when {
            TextUtils.isEmpty(actionBarUrl) -> ""
            else -> if(actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""
        }

    val formatVideoUrl: String
        get() = when {
            TextUtils.isEmpty(videoUrl) -> ""
            else -> if(videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""
        }

    val formatImageUrl: String
        get() = when {
            TextUtils.isEmpty(imageUrl) -> ""
            else -> if(imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""
        }

}

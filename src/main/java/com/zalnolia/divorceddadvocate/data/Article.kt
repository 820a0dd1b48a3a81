/*
 * Carries one article, mapped from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes the eight string fields in declaration order, and CREATOR reads
 * them back in that same order into the constructor, so the two must change together. The format
 * getters run the action-bar and image links through formatUrl and isValidURL, and the audio link
 * through isValidAudioURL, returning "" for empty or rejected links.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidAudioURL
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * All eight properties default to "", which gives the class a no-argument constructor; being a
 * data class, equality compares every property.
 */
data class Article(
    var id: String = "",
    var title: String = "",
    var author: String = "",
    var content: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("audio_url") var audioUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = ""
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Article> {
            // Read in the order writeToParcel writes.
            override fun createFromParcel(parcel: Parcel) = Article(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<Article?> = arrayOfNulls(size)
        }
    }

    /**
     * Zero because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents() = 0

	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	/**
	 * Audio links pass through isValidAudioURL rather than isValidURL.
	 */
	val formatAudioUrl: String
		get() = if (audioUrl.isNotEmpty() && audioUrl.formatUrl().isValidAudioURL()) audioUrl.formatUrl() else ""

    /**
     * Every property is a non-null String, so no null is written and createFromParcel can use
     * readString()!! on each slot; a new field needs a write here and a read at the same position
     * there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(author)
        out.writeString(content)
        out.writeString(imageUrl)
        out.writeString(audioUrl)
        out.writeString(actionBarText)
        out.writeString(actionBarUrl)
    }
}

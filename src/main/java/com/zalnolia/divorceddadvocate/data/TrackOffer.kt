/*
 * Holds one offer with its id, code, title, message, media links and action-bar link, filled by
 * Gson through the SerializedName keys and passed between Android components as a Parcelable.
 * CREATOR reads the eight strings back in the same order that writeToParcel writes them, so the
 * two must change together. The format getters hand out a link only when its formatUrl form passes
 * isValidURL; otherwise they return an empty string.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class TrackOffer(
    var id: String = "",
    var code: String = "",
    var title: String = "",
    @SerializedName("message") var offerMsg: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = ""
): Parcelable, Comparable<TrackOffer> {
	/**
	 * Orders offers by id, descending, comparing the ids as text rather than as numbers. For
	 * example, with this id "10" and the other id "9", "9".compareTo("10") is positive, so "10"
	 * sorts after "9".
	 */
	override fun compareTo(other: TrackOffer) = other.id.compareTo(id)

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<TrackOffer> {
            // Each !! throws if a slot holds null, but writeToParcel only ever writes these
            // non-null String fields.
            override fun createFromParcel(parcel: Parcel) = TrackOffer(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
            override fun newArray(size: Int): Array<TrackOffer?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(code)
        out.writeString(title)
        out.writeString(offerMsg)
        out.writeString(videoUrl)
        out.writeString(imageUrl)
        out.writeString(actionBarText)
        out.writeString(actionBarUrl)
    }
}

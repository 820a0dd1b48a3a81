/*
 * Models a resource with a title, description, video, image and action bar link. It parcels its
 * seven strings in constructor order and exposes formatted links that are empty unless they pass
 * isValidURL.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * A default on every field lets Gson leave missing keys as empty strings.
 */
data class Resource(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = ""
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Resource> {
            // Read in the order writeToParcel writes.
            override fun createFromParcel(parcel: Parcel) = Resource(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
            override fun newArray(size: Int): Array<Resource?> = arrayOfNulls(size)
        }
    }

    /**
     * Zero, since nothing written is a file descriptor.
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
	 * Validated in the formatUrl(true) form but returned in the no-argument formatUrl() form.
	 */
	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""

    /**
     * Seven writes whose order must match the seven readString() calls in CREATOR; reordering
     * either side swaps field values when they are read back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(descr)
        out.writeString(videoUrl)
        out.writeString(imageUrl)
        out.writeString(actionBarText)
        out.writeString(actionBarUrl)
    }
}

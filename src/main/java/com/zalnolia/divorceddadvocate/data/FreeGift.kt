/*
 * Holds a free gift's link, image link and description as read from JSON, and passes between
 * screens as a Parcelable, so writeToParcel and CREATOR must keep the same field order. The two
 * format getters give a link ready to open, or an empty string.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

class FreeGift(
	var url: String = "",
	@SerializedName("image_url") var imageUrl: String = "",
	@SerializedName("description") var descr: String = ""
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<FreeGift> {
            // The read order must match writeToParcel: url, imageUrl, descr.
            override fun createFromParcel(parcel: Parcel) = FreeGift(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
            override fun newArray(size: Int): Array<FreeGift?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

	/**
	 * Empty when url is empty or its formatUrl form fails isValidURL, so callers test for an empty
	 * string rather than null.
	 */
	val formatFreeGiftUrl: String
		get() = if (url.isNotEmpty() && url.formatUrl().isValidURL()) url.formatUrl() else ""

	val formatFreeGiftImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(imageUrl)
        out.writeString(descr)
    }
}

/*
 * Holds a headline, video URL and description that Gson reads from the JSON keys named in the
 * SerializedName annotations, and passes them between Android components as a Parcelable.
 * writeToParcel and CREATOR are a pair that must write and read the three strings in the same
 * order.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

class SalesContent(
    @SerializedName("headline")
    var headline: String = "",
    @SerializedName("video_url")
    var videoUrl: String = "",
    @SerializedName("description")
    var descr: String = ""
) : Parcelable {
    // Validated with formatUrl(true), but returned in the default format
    val formatVideoUrl: String
    get() = if (!TextUtils.isEmpty(videoUrl) && isValidURL(videoUrl.formatUrl(true))) videoUrl.formatUrl() else ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes headline, videoUrl and descr in the order createFromParcel reads them back, so
     * reordering either side swaps field values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headline)
        parcel.writeString(videoUrl)
        parcel.writeString(descr)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SalesContent> = object : Parcelable.Creator<SalesContent> {
            // Every property is a non-null String, so these !! checks only fail on a parcel that
            // writeToParcel did not produce.
            override fun createFromParcel(parcel: Parcel): SalesContent {
                return SalesContent(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<SalesContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

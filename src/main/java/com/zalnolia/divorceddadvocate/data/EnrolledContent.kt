/*
 * Holds the headline, video link and description of enrolled content, as read by Gson from JSON,
 * and carries them between Android components as a Parcelable. getFormatVideoUrl gives a formatted
 * video link, or an empty string when the link is empty or fails validation.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

class EnrolledContent(
    @SerializedName("headline") var headline: String="",
    @SerializedName("video_url") var videoUrl: String="",
    @SerializedName("description") var descr: String="") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    fun getFormatVideoUrl(): String {
        // The validity check calls formatUrl with true as a second argument, while the returned
        // value comes from the one-argument call.
        return if(!TextUtils.isEmpty(videoUrl) && isValidURL(formatUrl(videoUrl,true))){
            formatUrl(videoUrl)
        } else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headline)
        parcel.writeString(videoUrl)
        parcel.writeString(descr)
    }

    companion object CREATOR : Parcelable.Creator<EnrolledContent> {
        override fun createFromParcel(parcel: Parcel): EnrolledContent {
            // Reads headline, videoUrl and descr in the order writeToParcel wrote them.
            return EnrolledContent(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<EnrolledContent?> {
            return arrayOfNulls(size)
        }
    }

}

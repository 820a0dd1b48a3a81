/*
 * Holds one video entry with its links, release-date text and sort position, mapped from JSON by
 * Gson and sent between Android components as a Parcelable. Sorting uses sort_order first and the
 * parsed release date second, which it gets through getReleaseDate. The parcel layout is eight
 * strings followed by one int, and CREATOR reads them back in that same order. The format getters
 * return a link only when formatUrl and isValidURL accept it, and an empty string otherwise.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.convertToServerDate
import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

import org.threeten.bp.LocalDate

data class Video(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName(value = "image_url") var imageUrl: String = "",
    @SerializedName(value = "release_date") var releaseDate: String = "",
    @SerializedName(value = "action_bar_text") var actionBarText: String = "",
    @SerializedName(value = "action_bar_url") var actionBarUrl: String = "",
	@SerializedName(value = "sort_order") var order: Int = 1
): Parcelable, Comparable<Video> {
    /**
     * A lower order sorts first: orders 1 and 3 give 1 - 3 = -2. On a tie the dates are compared
     * in reverse, so the newer release sorts first.
     */
    override fun compareTo(other: Video) = if (order != other.order) {
	    order- other.order
    } else {
    	other.getReleaseDate.compareTo(getReleaseDate)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel) = Video(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
            override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Parses releaseDate again on every access because the getter caches nothing, so compareTo
     * parses both dates each time it compares two videos.
     */
    val getReleaseDate: LocalDate get() = releaseDate.convertToServerDate()

	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(descr)
        out.writeString(videoUrl)
        out.writeString(imageUrl)
        out.writeString(releaseDate)
        out.writeString(actionBarText)
        out.writeString(actionBarUrl)
        out.writeInt(order)
    }
}

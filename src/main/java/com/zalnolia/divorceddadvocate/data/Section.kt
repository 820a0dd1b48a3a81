/*
 * Models one content section decoded by Gson, with media URLs, five journal prompts, a question
 * and answer, and a sort position, and makes it both Parcelable and sortable. Each format*Url
 * getter returns its URL only after it passes validation and gives an empty string otherwise, so
 * callers can test for emptiness instead of validating. writeToParcel and CREATOR must agree field
 * for field.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidAudioURL
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class Section(
    var id: String = "",
    @SerializedName("headline")
    var headline: String = "",
    var title: String = "",
    var text: String = "",
    @SerializedName("video_url")
    var videoUrl: String = "",
    @SerializedName("image_url")
    var imageUrl: String = "",
    @SerializedName("audio_url")
    var audioUrl: String = "",
    @SerializedName("question_1")
    var journal1: String = "",
    @SerializedName("question_2")
    var journal2: String = "",
    @SerializedName("question_3")
    var journal3: String = "",
    @SerializedName("question_4")
    var journal4: String = "",
    @SerializedName("question_5")
    var journal5: String = "",
    var question: String = "",
    var answer: String = "",
    @SerializedName("sort_order")
    var order: Int = 1
) : Comparable<Section>, Parcelable {

    /**
     * Orders by sort_order alone, ascending: order 1 against order 3 gives a negative result, so 1
     * sorts first. Sections with equal order compare as 0 even when their other fields differ.
     */
    override fun compareTo(other: Section): Int {
        return this.order.compareTo(other.order)
    }

    // Validated with formatUrl(true), but returned in the default format
    val formatVideoUrl: String
        get() = if (!TextUtils.isEmpty(videoUrl) && isValidURL(videoUrl.formatUrl(true))) videoUrl.formatUrl() else ""

    /**
     * Unlike the video getter, the audio URL is checked with isValidAudioURL on the default
     * formatUrl() output. Blank or failing input yields an empty string.
     */
    val formatAudioUrl: String
        get() = if (!TextUtils.isEmpty(audioUrl) && isValidAudioURL(audioUrl.formatUrl())) audioUrl.formatUrl() else ""

    val formatImageUrl: String
        get() = if (!TextUtils.isEmpty(imageUrl) && isValidURL(imageUrl.formatUrl())) imageUrl.formatUrl() else ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fourteen strings and then one int. createFromParcel reads the same sequence, so a new
     * field must be added at matching positions on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(headline)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(videoUrl)
        parcel.writeString(imageUrl)
        parcel.writeString(audioUrl)
        parcel.writeString(journal1)
        parcel.writeString(journal2)
        parcel.writeString(journal3)
        parcel.writeString(journal4)
        parcel.writeString(journal5)
        parcel.writeString(question)
        parcel.writeString(answer)
        parcel.writeInt(order)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {
            // Arguments are positional, so each readString maps to the constructor parameter in
            // declaration order from id through answer, and readInt fills order.
            override fun createFromParcel(parcel: Parcel): Section {
                return Section(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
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
            }

            override fun newArray(size: Int): Array<Section?> {
                return arrayOfNulls(size)
            }
        }
    }
}

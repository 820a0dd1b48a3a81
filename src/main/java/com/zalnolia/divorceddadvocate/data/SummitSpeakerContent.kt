/*
 * Holds one summit speaker's content, filled from JSON by the Gson field names, sorted by
 * sort_order, and passed between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed sequence and hands the nested profile and gift objects to their own
 * writeToParcel. CREATOR reads them back in that same sequence, so the two must always change
 * together. formatVideoUrl gives a display URL only when the raw one passes validation.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL
import com.google.gson.annotations.SerializedName

data class SummitSpeakerContent(
    var id: String = "",
    @SerializedName("profile")
    var profile: Profile = Profile(),
    @SerializedName("video_url")
    var videoUrl: String = "",
    @SerializedName("video_description")
    var videoDescr: String = "",
    @SerializedName("journal_description")
    var journalDescr: String = "",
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
    @SerializedName("free_gift")
    var freeGift: FreeGift = FreeGift(),
    @SerializedName("vip_gift")
    var vipGift: VIPGift = VIPGift(),
    @SerializedName("sort_order")
    var order: Int = 1
) : Comparable<SummitSpeakerContent>, Parcelable {

    /**
     * The write order must match createFromParcel exactly, because each nested object's data sits
     * inline between the strings and is read by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        profile.writeToParcel(parcel, flags)
        parcel.writeString(videoUrl)
        parcel.writeString(videoDescr)
        parcel.writeString(journalDescr)
        parcel.writeString(journal1)
        parcel.writeString(journal2)
        parcel.writeString(journal3)
        parcel.writeString(journal4)
        parcel.writeString(journal5)
        freeGift.writeToParcel(parcel, flags)
        vipGift.writeToParcel(parcel, flags)
        parcel.writeInt(order)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sorting is ascending by order, so 1 against 3 gives a negative result; equal orders compare
     * as 0 even when the other fields differ.
     */
    override fun compareTo(other: SummitSpeakerContent) = order.compareTo(other.order)

    val formatVideoUrl: String
        get() {
            // Validation checks formatUrl(true), but the value returned uses formatUrl() without
            // the flag; an empty or invalid URL gives "".
            return if (!TextUtils.isEmpty(videoUrl) && videoUrl.formatUrl(true).isValidURL()) {
                videoUrl.formatUrl()
            } else ""
        }


    companion object CREATOR : Parcelable.Creator<SummitSpeakerContent> {
        override fun createFromParcel(parcel: Parcel): SummitSpeakerContent {
            // The arguments are read by position in the order writeToParcel wrote them, and each
            // !! throws if a string read back is null.
            return SummitSpeakerContent(
                parcel.readString()!!,
                Profile.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                FreeGift.CREATOR.createFromParcel(parcel),
                VIPGift.CREATOR.createFromParcel(parcel),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SummitSpeakerContent?> {
            return arrayOfNulls(size)
        }
    }
}

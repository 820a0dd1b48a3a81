/*
 * Models a summit with its texts, host, media links, access link, start date, enrolment and VIP
 * flags, and its speakers. It parcels twelve strings, then the two flags as ints, then a speaker
 * count followed by each speaker, and CREATOR reads them back in that order. getStartDate parses
 * start_date with a fixed fallback, displayStartDate formats that result, and the format getters
 * return links only when they pass validation.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

import java.util.Locale

private const val KEY_SUMMIT_ACCESS_URL = "access_url"
private const val KEY_SUMMIT_CONTENT_VIDEO_URL = "content_screen_video_url"
private const val KEY_SUMMIT_FREEGIFT = "free_gift"
private const val KEY_SUMMIT_HOST_IMAGE_URL = "host_image_url"
private const val KEY_SUMMIT_HOST_NAME = "host_name"
private const val KEY_SUMMIT_IS_VIP_TAG = "is_vip"
private const val KEY_SUMMIT_JOURNAL_DESCR = "journal_description"
private const val KEY_SUMMIT_MESSAGE = "message"
private const val KEY_SUMMIT_PROFILE = "profile"
private const val KEY_SUMMIT_SPEAKER = "speakers"
/**
 * "start_date" is also the virtual event start date key.
 */
private const val KEY_SUMMIT_START_DATE = "start_date"
private const val KEY_SUMMIT_VIDEO_DESCR = "video_description"
private const val KEY_SUMMIT_VIPGIFT = "vip_gift"

data class Summit(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("short_description") var notes: String = "",
    @SerializedName("message") var summitMsg: String = "",
    @SerializedName("host_name") var hostName: String = "",
    @SerializedName("host_image_url") var hostImageUrl: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("video_url") var videoUrl: String = "",
    @SerializedName("content_screen_video_url") var contentVideoUrl: String = "",
    @SerializedName("access_url") var accessUrl: String = "",
    @SerializedName("start_date") var startDate: String = "",
    @SerializedName("is_enrolled") var isEnrolled: Boolean = false,
    @SerializedName("is_vip") var isVIP: Boolean = false,
    @SerializedName("speakers") var speakerContents: List<SummitSpeakerContent> = listOf()
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Summit> {
            // Read in the order writeToParcel writes; the speaker count comes before the speakers.
            override fun createFromParcel(parcel: Parcel) = Summit(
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
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt().let { count ->
                    ArrayList<SummitSpeakerContent>(count).apply {
                        // ArrayList(count) is sized up front. Each pass reads one speaker, so this
                        // depends on SummitSpeakerContent's CREATOR reading exactly what its
                        // writeToParcel wrote.
                        repeat(count) {
                            add(SummitSpeakerContent.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
            // Returns a null-filled array of the given size.
            override fun newArray(size: Int): Array<Summit?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * start_date as an ISO local date-time ("2024-05-01T18:00:00"). Empty or unparsable text
     * gives 1900-01-01T00:00, so the summit counts as started.
     */
    val getStartDate: LocalDateTime
        get() = try {
            // LocalDateTime.parse uses the ISO local date-time format. "2024-05-01T18:00" also
            // parses, but a date-only value such as "2024-05-01" or one ending in an offset such
            // as "Z" fails and falls through to the catch.
            LocalDateTime.parse(startDate)
        } catch (error: Exception) {
            // Catching Exception means this getter never throws for a bad start_date.
            LocalDateTime.of(1900, 1, 1, 0, 0)
        }

    /**
     * Worked example: "2024-05-01T18:00:00" shows as "May 1, 2024 6:00 PM", and the fallback shows
     * as "January 1, 1900 12:00 AM". Locale.ENGLISH keeps the month names and AM/PM in English.
     */
    val displayStartDate: String
        get() = getStartDate.format(DateTimeFormatter.ofPattern("MMMM d, yyyy h:mm a", Locale.ENGLISH))

	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	val formatImageHostUrl: String
		get() = if (hostImageUrl.isNotEmpty() && hostImageUrl.formatUrl().isValidURL()) hostImageUrl.formatUrl() else ""

	/**
	 * Both video getters check the formatUrl(true) form but return the no-argument formatUrl()
	 * form.
	 */
	val formatVideoUrl: String
		get() = if (videoUrl.isNotEmpty() && videoUrl.formatUrl(true).isValidURL()) videoUrl.formatUrl() else ""

	val formatContentVideoUrl: String
		get() = if (contentVideoUrl.isNotEmpty() && contentVideoUrl.formatUrl(true).isValidURL()) contentVideoUrl.formatUrl() else ""

	/**
	 * The access link is checked and returned in the same no-argument formatUrl() form.
	 */
	val formatAccessUrl: String
		get() = if (accessUrl.isNotEmpty() && accessUrl.formatUrl().isValidURL()) accessUrl.formatUrl() else ""

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(descr)
        out.writeString(notes)
        out.writeString(summitMsg)
        out.writeString(hostName)
        out.writeString(hostImageUrl)
        out.writeString(imageUrl)
        out.writeString(videoUrl)
        out.writeString(contentVideoUrl)
        out.writeString(accessUrl)
        out.writeString(startDate)
        // Booleans go out as 1 or 0, and CREATOR turns them back with readInt() != 0.
        out.writeInt(if (isEnrolled) 1 else 0)
        out.writeInt(if (isVIP) 1 else 0)
        // The count must come before the speakers so CREATOR knows how many to read; an empty list
        // writes just 0.
        out.writeInt(speakerContents.size)
        speakerContents.forEach {
            // Each speaker writes itself with the same flags, back to back after the count.
            it.writeToParcel(out, flags)
        }
    }
}

/*
 * Models a virtual event as parsed by Gson, with nested sales and enrolled content, speaker
 * profiles, detail entries and resources. Each defaults to an empty value, so a missing JSON key
 * still leaves a usable object. Derived getters parse start_date with Joda-Time into a DateTime
 * and a display string. They also pass the image and register URLs through formatUrl and
 * isValidURL, giving an empty string for empty or rejected URLs.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

import org.joda.time.DateTime

import java.util.Locale

/**
 * JSON section keys; each matches the SerializedName value on the property of the same section
 * below.
 */
private const val KEY_VIRTUAL_EVENT_DETAILS = "details"
private const val KEY_VIRTUAL_EVENT_ENROLLED = "enrolled"
private const val KEY_VIRTUAL_EVENT_SALES = "sales"
/**
 * "start_date" matches the summit key of the same name.
 */
private const val KEY_VIRTUAL_EVENT_START_DATE = "start_date"

data class VirtualEvent(
    var id: String = "",
    var name: String = "",
    @SerializedName("short_description") var note: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("register_url") var registerUrl: String = "",
    @SerializedName("start_date") var startDate: String = "",
    @SerializedName("is_enrolled") var isEnrolled: Boolean = false,
    @SerializedName("sales") var salesContent: SalesContent = SalesContent(),
    @SerializedName("enrolled") var enrolledContent: EnrolledContent = EnrolledContent(),
    @SerializedName("speakers") var speakers: List<Profile> = listOf(),
    @SerializedName("details") var details: List<VirtualEventDetail> = listOf(),
    @SerializedName("resources") var resources: List<Resource> = listOf()
) {
    /**
     * start_date as ISO 8601 ("2024-05-01T18:00:00Z"). Empty or unparsable text gives
     * 1900-01-01T00:00, so the event counts as started.
     */
    val getStartDate: DateTime
        get() = try {
            DateTime.parse(startDate)
        } catch (error: Exception) {
            // Joda-Time months are 1-based, so this is January 1, 1900 at midnight in the default
            // time zone.
            DateTime(1900, 1, 1, 0, 0)
        }

    /**
     * English month names whatever the device locale; the fallback date prints as "January 1, 1900
     * 12:00 AM".
     */
    val displayStartDate: String
        get() = getStartDate.toString("MMMM d, yyyy h:mm a", Locale.ENGLISH)

	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	val formatRegisterUrl: String
		get() = if (registerUrl.isNotEmpty() && registerUrl.formatUrl().isValidURL()) registerUrl.formatUrl() else ""
}

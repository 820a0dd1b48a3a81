/*
 * Models a person's profile with contact, social and action bar links, and can be written to a
 * Parcel. writeToParcel writes the fifteen strings in declaration order and CREATOR reads them
 * back in that same order, so the two must change together. Each format getter returns a link only
 * when it is non-empty and passes isValidURL after formatUrl.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * All fields are non-null Strings with defaults. This lets Gson leave missing keys as "" and lets
 * createFromParcel assert each readString() result with !!.
 */
data class Profile(
    var id: String = "",
    var name: String = "",
    var title: String = "",
    @SerializedName("business_name") var businessName: String = "",
    var bio: String = "",
    var email: String = "",
    @SerializedName("image_url") var profileImageUrl: String = "",
    @SerializedName("linkedin_url") var linkedinUrl: String = "",
    @SerializedName("facebook_url") var facebookUrl: String = "",
    @SerializedName("twitter_url") var twitterUrl: String = "",
    @SerializedName("instagram_url") var instagramUrl: String = "",
    @SerializedName("youtube_url") var youtubeUrl: String = "",
    @SerializedName("website_url") var websiteUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = ""
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<Profile> {
            // Read in the order writeToParcel writes.
            override fun createFromParcel(parcel: Parcel) = Profile(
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
                parcel.readString()!!
            )
            // Returns an array of nulls of the requested size for the platform to fill.
            override fun newArray(size: Int): Array<Profile?> = arrayOfNulls(size)
        }
    }

    /**
     * Zero, because no file descriptors are written.
     */
    override fun describeContents() = 0

	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatProfileImageUrl: String
		get() = if (profileImageUrl.isNotEmpty() && profileImageUrl.formatUrl().isValidURL()) profileImageUrl.formatUrl() else ""

	/**
	 * formatUrl runs twice in each of these getters, once inside the validity check and once for
	 * the value returned.
	 */
	val formatLinkedinUrl: String
		get() = if (linkedinUrl.isNotEmpty() && linkedinUrl.formatUrl().isValidURL()) linkedinUrl.formatUrl() else ""

	val formatFacebookUrl: String
		get() = if (facebookUrl.isNotEmpty() && facebookUrl.formatUrl().isValidURL()) facebookUrl.formatUrl() else ""

	val formatTwitterUrl: String
		get() = if (twitterUrl.isNotEmpty() && twitterUrl.formatUrl().isValidURL()) twitterUrl.formatUrl() else ""

	val formatInstagramUrl: String
		get() = if (instagramUrl.isNotEmpty() && instagramUrl.formatUrl().isValidURL()) instagramUrl.formatUrl() else ""

	val formatYoutubeUrl: String
		get() = if (youtubeUrl.isNotEmpty() && youtubeUrl.formatUrl().isValidURL()) youtubeUrl.formatUrl() else ""

	val formatWebsiteUrl: String
		get() = if (websiteUrl.isNotEmpty() && websiteUrl.formatUrl().isValidURL()) websiteUrl.formatUrl() else ""

	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

    /**
     * Writes the fields in constructor order. Adding a field means adding a write here and a
     * matching readString() in CREATOR at the same position; otherwise every later field is read
     * back shifted.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(title)
        out.writeString(businessName)
        out.writeString(bio)
        out.writeString(email)
        out.writeString(profileImageUrl)
        out.writeString(linkedinUrl)
        out.writeString(facebookUrl)
        out.writeString(twitterUrl)
        out.writeString(instagramUrl)
        out.writeString(youtubeUrl)
        out.writeString(websiteUrl)
        out.writeString(actionBarText)
        // actionBarUrl is written last, so it must also be the last readString() in
        // createFromParcel.
        out.writeString(actionBarUrl)
    }
}

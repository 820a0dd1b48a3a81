/*
 * Holds one course module that Gson can fill from JSON, with snake_case keys mapped by
 * SerializedName, and that can be passed between Android components as a Parcelable. compareTo
 * sorts modules by order. getFormatImageUrl returns a formatted image link, or an empty string
 * when there is none. writeToParcel and createFromParcel must handle the six fields in the same
 * order.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class CourseModule(
    var id: String = "",
    var name: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("sort_order") var order: Int = 1,
    @SerializedName("course_id") var courseID: String = "",
var courseName: String = "") : Parcelable, Comparable<CourseModule>{

    /**
     * Compares by order alone, so modules with equal order compare as 0 even when other fields
     * differ; orders 3 and 1 give a positive result.
     */
    override fun compareTo(other: CourseModule): Int {
        return order.compareTo(other.order)
    }
    fun getFormatImageUrl(): String {
        // An empty imageUrl returns "" without calling formatUrl; otherwise formatUrl runs once
        // for the isValidURL check and again for the result.
        return if(!TextUtils.isEmpty(imageUrl) && isValidURL(formatUrl(imageUrl))){
            formatUrl(imageUrl)
        } else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeInt(order)
        parcel.writeString(courseID)
        parcel.writeString(courseName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseModule> {
        override fun createFromParcel(parcel: Parcel): CourseModule {
            // Reads in the same order writeToParcel wrote; the !! assertions depend on every
            // string having been written non-null.
            return CourseModule(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CourseModule?> {
            return arrayOfNulls(size)
        }
    }

}

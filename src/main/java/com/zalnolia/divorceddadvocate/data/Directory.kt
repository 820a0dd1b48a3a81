/*
 * Holds one directory entry that Gson can fill from JSON, including sub_line and a sort order, and
 * that can be passed between Android components as a Parcelable. Entries sort ascending by order.
 * getFormatImageUrl returns a validated, formatted image link or an empty string.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class Directory(
    var id: String = "",
    var name: String = "",
    var sub_line: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("sort_order") var order: Int = 1
    ) : Parcelable, Comparable<Directory> {

    /**
     * Ascending by order, which defaults to 1 when JSON lacks sort_order; for example, orders 2
     * and 5 give a negative result.
     */
    override fun compareTo(other: Directory): Int {
        return order.compareTo(other.order)
    }
    fun getFormatImageUrl(): String {
        return if(!TextUtils.isEmpty(imageUrl) && isValidURL(formatUrl(imageUrl))){
            formatUrl(imageUrl)
        } else ""
    }

    /**
     * Field order here is a contract with createFromParcel: four strings, then order as an Int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(sub_line)
        parcel.writeString(imageUrl)
        parcel.writeInt(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Directory> {
        override fun createFromParcel(parcel: Parcel): Directory {
            return Directory(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<Directory?> {
            return arrayOfNulls(size)
        }
    }

}

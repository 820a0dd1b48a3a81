/*
 * Holds one detail entry of a virtual event and is Parcelable, so lists of details can travel in a
 * Bundle or Intent. writeToParcel writes info, descr and imageUrl in that order. The CREATOR reads
 * three strings back in the same order into the constructor's positional parameters, so both sides
 * must change together.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class VirtualEventDetail(
    var info: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("image_url") var imageUrl: String = ""
) : Parcelable {

    /**
     * Empty or invalid imageUrl yields "".
     */
    fun getFormatImageUrl(): String {
        return if(!TextUtils.isEmpty(imageUrl) && isValidURL(formatUrl(imageUrl))){
            formatUrl(imageUrl)
        } else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(info)
        parcel.writeString(descr)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are set.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VirtualEventDetail> {
        override fun createFromParcel(parcel: Parcel): VirtualEventDetail {
            return VirtualEventDetail(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<VirtualEventDetail?> {
            return arrayOfNulls(size)
        }
    }
}

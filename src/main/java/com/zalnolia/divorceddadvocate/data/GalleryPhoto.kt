/*
 * Wraps a single photo URL as a Parcelable: writeToParcel writes the one string and CREATOR reads
 * it back. readString()!! relies on url never being null, which its non-null type keeps.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

data class GalleryPhoto(
    var url: String = ""
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<GalleryPhoto> {
            override fun createFromParcel(parcel: Parcel) = GalleryPhoto(
                parcel.readString()!!
            )
            override fun newArray(size: Int): Array<GalleryPhoto?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }
}

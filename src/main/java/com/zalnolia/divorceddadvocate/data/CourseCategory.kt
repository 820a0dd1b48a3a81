/*
 * Holds a course category whose image link is formatted and checked before use; sub_line has no
 * @SerializedName, so its JSON key is the field name itself.
 */
package com.zalnolia.divorceddadvocate.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

data class CourseCategory(
    var id: String = "",
    var name: String = "",
    var sub_line: String = "",
    @SerializedName("image_url") var imageUrl: String = ""
) {
    /**
     * Empty or invalid imageUrl yields "".
     */
    fun getFormatImageUrl(): String {
        return if(!TextUtils.isEmpty(imageUrl) && isValidURL(formatUrl(imageUrl))){
            formatUrl(imageUrl)
        } else ""
    }
}

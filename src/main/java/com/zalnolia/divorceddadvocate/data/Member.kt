package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

/**
 * The logged-in member's account. token is the id the app keeps as "authkey" and sends as
 * /members/{id}.
 */
data class Member(
    var token: String = "",
    @SerializedName("name") var memberName: String = "",
    @SerializedName("email") var memberEmail: String = "",
    @SerializedName("tags") var memberTags: List<MemberTag> = listOf(),
    @SerializedName("courses") var courses: List<Course> = listOf()
) {
    /**
     * The codes of the member's tags, in tag order.
     */
    val getTagCodes: List<String>
        get() = memberTags.map { it.code }

    /**
     * The titles of the member's courses, in course order.
     */
    val getCourseNames: List<String>
        get() = courses.map { it.title }
}

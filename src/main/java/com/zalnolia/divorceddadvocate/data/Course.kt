/*
 * Holds one course's fields, with Gson mapping the snake_case JSON keys named in @SerializedName
 * onto the Kotlin properties. Courses sort with enrolled ones first, then by sort order, and each
 * course's modules can be read back in their own natural order. The format… getters return display
 * URLs, or an empty string when a URL is blank or fails the validity check. The course travels
 * through a Parcel with its modules nested inside it, and the write and read sides must keep the
 * same field order.
 */
package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

private const val KEY_COURSE_CREATOR_IMAGE_URL = "creator_image_url"
private const val KEY_COURSE_ENROLL_TEXT = "enroll_text"
private const val KEY_COURSE_ENROLL_URL = "enroll_url"
private const val KEY_COURSE_LAST_LESSON_ID = "last_completed_lesson_id"
private const val KEY_COURSE_MODULES = "modules"
private const val KEY_COURSE_NAME = "course_name"
private const val KEY_COURSE_NEXT_LESSON_ID = "next_lesson_id"
private const val KEY_COURSE_NOTE = "short_description"

/**
 * The course, has many modules.
 */
data class Course(
    var id: String = "",
    var title: String = "",
    var creator: String = "",
    @SerializedName("creator_image_url")
    var creatorImageUrl: String = "",
    @SerializedName("description")
    var descr: String = "",
    var cost: String = "",
    @SerializedName("short_description")
    var note: String = "",
    @SerializedName("video_url")
    var videoUrl: String = "",
    @SerializedName("image_url")
    var imageUrl: String = "",
    @SerializedName("instructions_text")
    var instructions: String = "",
    @SerializedName("instructions_video_url")
    var instructionsVideoUrl: String = "",
    @SerializedName("instructions_image_url")
    var instructionsImageUrl: String = "",
    @SerializedName("drip_system")
    var isDrip: Boolean = false,
    @SerializedName("enroll_text")
    var actionBarText: String = "",
    @SerializedName("enroll_url")
    var actionBarUrl: String = "",
    @SerializedName("sort_order")
    var order: Int = 1,
    @SerializedName("is_enrolled")
    var isEnrolled: Boolean = false,
    @SerializedName("last_completed_lesson_id")
    var lastLessonId: String = "",
    @SerializedName("next_lesson_id")
    var nextLessonId: String = "",
    @SerializedName("modules")
    var modules: List<CourseModule> = listOf()
) : Parcelable, Comparable<Course> {

    // Enrolled courses come first, then by sort order
    override fun compareTo(other: Course): Int {
        // When only one of the two courses is enrolled, that course sorts first. When both are
        // enrolled or both are not, the courses fall back to the sort order, so orders 2 and 5
        // give a negative result and the course with order 2 comes first.
        return if (isEnrolled != other.isEnrolled)
            if (isEnrolled) -1 else 1
        else
            order.compareTo(other.order)
    }

    /**
     * Zero reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each format getter gives an empty string when the raw URL is empty or when the formatted URL
     * fails isValidURL, so callers test for empty instead of null.
     */
    val formatVideoUrl: String
        get() {
            // The check formats the URL with the second argument set to true, but the returned
            // value calls formatUrl without it. The same holds for the instructions video URL.
            return if (TextUtils.isEmpty(videoUrl) || !isValidURL(formatUrl(videoUrl, true)))
                ""
            else
                formatUrl(videoUrl)
        }

    val formatImageUrl: String
        get() {
            return if (TextUtils.isEmpty(imageUrl) || !isValidURL(formatUrl(imageUrl)))
                ""
            else
                formatUrl(imageUrl)
        }

    val formatCreatorImageUrl: String
        get() {
            return if (TextUtils.isEmpty(creatorImageUrl) || !isValidURL(formatUrl(creatorImageUrl)))
                ""
            else
                formatUrl(creatorImageUrl)
        }

    val formatInstructionsVideoUrl: String
        get() {
            return if (TextUtils.isEmpty(instructionsVideoUrl) || !isValidURL(formatUrl(instructionsVideoUrl, true)))
                ""
            else
                formatUrl(instructionsVideoUrl)
        }

    val formatInstructionsImageUrl: String
        get() {
            return if (TextUtils.isEmpty(instructionsImageUrl) || !isValidURL(formatUrl(instructionsImageUrl)))
                ""
            else
                formatUrl(instructionsImageUrl)
        }

    val formatActionBarUrl: String
        get() {
            return if (TextUtils.isEmpty(actionBarUrl) || !isValidURL(formatUrl(actionBarUrl)))
                ""
            else
                formatUrl(actionBarUrl)
        }

    /**
     * This returns a new list in CourseModule's natural ordering and leaves the modules property
     * unchanged. An empty list short-circuits to listOf().
     */
    val sortedModules: List<CourseModule>
        get() {
            return if (modules.isEmpty())
                listOf()
            else
                modules.sorted()
        }

    /**
     * The write order must match the read order in CREATOR.createFromParcel exactly, because a
     * Parcel holds values only by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        parcel.writeString(id)
        writeString(title)
        writeString(creator)
        writeString(creatorImageUrl)
        writeString(descr)
        writeString(cost)
        writeString(note)
        writeString(videoUrl)
        writeString(imageUrl)
        writeString(instructions)
        writeString(instructionsVideoUrl)
        writeString(instructionsImageUrl)
        // Each Boolean is written as an int, 1 or 0, and read back as readInt() != 0.
        writeInt(if (isDrip) 1 else 0)
        writeString(actionBarText)
        writeString(actionBarUrl)
        writeInt(order)
        writeInt(if (isEnrolled) 1 else 0)
        writeString(lastLessonId)
        writeString(nextLessonId)
        // The module count goes before the modules so that the reader knows how many nested
        // CourseModule records to read.
        writeInt(modules.size)
        modules.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Course> {
            // The constructor arguments are read positionally in the same order writeToParcel
            // wrote them. Each readString()!! throws if the parcel holds a null string at that
            // position.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                Course(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt() != 0,
                    readString()!!,
                    readString()!!,
                    readInt().let { count ->
                        ArrayList<CourseModule>(count).apply {
                            // The modules are read in a loop run count times through
                            // CourseModule.CREATOR, which consumes the records that each module's
                            // writeToParcel appended.
                            repeat(count) {
                                add(CourseModule.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            // This allocates the empty typed array that Parcelable arrays need. Every slot starts
            // as null.
            override fun newArray(size: Int): Array<Course?> {
                return arrayOfNulls(size)
            }
        }

        const val KEY_COURSE_ID = "course_id"
    }
}

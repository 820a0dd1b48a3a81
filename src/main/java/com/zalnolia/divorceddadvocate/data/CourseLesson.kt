package com.zalnolia.divorceddadvocate.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

private const val KEY_COURSE_DRIP_SEQUENCE = "drip_sequence"
private const val KEY_COURSE_MODULE = "course_module"

/**
 * A lesson of a course, with its sections and the module it belongs to.
 */
data class CourseLesson(
    var id: String = "",
    var title: String = "",
    @SerializedName("description") var descr: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("action_bar_text") var actionBarText: String = "",
    @SerializedName("action_bar_url") var actionBarUrl: String = "",
    @SerializedName("sort_order") var order: Int = 1,
    @SerializedName("drip_sequence") var drip_sequence: Int = 0,
    @SerializedName("is_completed") var isCompleted: Boolean = false,
    @SerializedName("course_module") var module: CourseModule? = null,
    @SerializedName("sections") var sections: List<Section> = listOf()
) : Parcelable, Comparable<CourseLesson> {

    /**
     * Sorts ascending by sort_order alone.
     */
    override fun compareTo(other: CourseLesson) = order.compareTo(other.order)

    override fun describeContents() = 0

	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""

    /**
     * The module goes after a 1/0 flag that says whether there is one; the section count comes
     * before the sections.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(descr)
        out.writeString(imageUrl)
        out.writeString(actionBarText)
        out.writeString(actionBarUrl)
        out.writeInt(order)
        out.writeInt(drip_sequence)
        out.writeInt(if (isCompleted) 1 else 0)
        out.writeInt(if (module != null) 1 else 0)
        module?.writeToParcel(out, flags)
        out.writeTypedList(sections)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<CourseLesson> {
            override fun createFromParcel(parcel: Parcel) = CourseLesson(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) CourseModule.CREATOR.createFromParcel(parcel) else null,
                parcel.createTypedArrayList(Section.CREATOR)!!
            )
            override fun newArray(size: Int): Array<CourseLesson?> = arrayOfNulls(size)
        }

        /**
         * The short list form that CourseLessonNavigationActivity shows, one entry per lesson in
         * the same order. A lesson without a module gets an empty module id.
         */
        fun getLessonList(lessons: List<CourseLesson>): List<CourseLessonList> =
            lessons.map {
                CourseLessonList(it.id, it.module?.id ?: "", it.title, it.descr, it.imageUrl, it.order, it.drip_sequence, it.isCompleted)
            }
    }
}

/*
 * Wraps a reply whose "data" array holds CourseLesson items, which Gson writes into the public
 * field. CourseLesson is a separate type from the Parcelable CourseLessonList.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CourseLessonResponse {

    @SerializedName("data")
    public List<CourseLesson> courseLessonList;

    /**
     * Returns courseLessonList if set; otherwise passes "courseLessonList" to Intrinsics.throwUninitializedPropertyAccessException and returns
     * null.
     */
    public final List<CourseLesson> getCourseLessonList() {
        List<CourseLesson> list = this.courseLessonList;
        if (list != null) {
            return list;
        }
        // Throws UninitializedPropertyAccessException naming courseLessonList when the reply had
        // no "data", so the null return is not reached.
        Intrinsics.throwUninitializedPropertyAccessException("courseLessonList");
        return null;
    }

    public final void setCourseLessonList(List<CourseLesson> list) {
        Objects.requireNonNull(list, "list");
        this.courseLessonList = list;
    }
}

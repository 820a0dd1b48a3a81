/*
 * Wraps a reply whose "data" array Gson reads into a public list of Course items. The setter's
 * null check guards only code that assigns through the setter.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CourseResponse {

    @SerializedName("data")
    public List<Course> courseList;

    /**
     * When courseList is null, hands "courseList" to Intrinsics.throwUninitializedPropertyAccessException, then returns null.
     */
    public final List<Course> getCourseList() {
        List<Course> list = this.courseList;
        if (list != null) {
            return list;
        }
        // Throws, so a list that was never parsed shows up as an exception at the first getter
        // call.
        Intrinsics.throwUninitializedPropertyAccessException("courseList");
        return null;
    }

    public final void setCourseList(List<Course> list) {
        Objects.requireNonNull(list, "list");
        this.courseList = list;
    }
}

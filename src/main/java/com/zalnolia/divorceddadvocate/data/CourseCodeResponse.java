/*
 * Wraps a reply whose "data" field is a single Course object rather than a list. Gson fills the
 * public field directly, so the field stays null when the key is absent.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CourseCodeResponse {

    @SerializedName("data")
    public Course course;

    /**
     * When course is null, passes "course" to Intrinsics.throwUninitializedPropertyAccessException, then returns null.
     */
    public final Course getCourse() {
        Course course = this.course;
        if (course != null) {
            return course;
        }
        // Throws, so callers receive either a Course or an exception, never null.
        Intrinsics.throwUninitializedPropertyAccessException("course");
        return null;
    }

    public final void setCourse(Course course) {
        Objects.requireNonNull(course, "course");
        this.course = course;
    }
}

/*
 * Wraps the lesson list that sits under the "data" key of a JSON response.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class LessonResponse {
    /**
     * The field is public and unset until Gson fills it, so it stays null when the response has no
     * "data" key.
     */
    @SerializedName("data")
    public List<Lesson> lessonList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "lessonList".
     */
    public final List<Lesson> getLessonList() {
        List<Lesson> list = this.lessonList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("lessonList");
        return null;
    }

    /**
     * Rejects null with a NullPointerException naming "list".
     */
    public final void setLessonList(List<Lesson> list) {
        Objects.requireNonNull(list, "list");
        this.lessonList = list;
    }
}

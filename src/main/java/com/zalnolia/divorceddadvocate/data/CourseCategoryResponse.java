/*
 * Wraps a reply whose "data" array Gson parses into CourseCategory items held in a public field,
 * bypassing the setter's non-null check.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CourseCategoryResponse {

    @SerializedName("data")
    public List<CourseCategory> categoryList;

    /**
     * Returns categoryList if set; otherwise hands "categoryList" to Intrinsics.throwUninitializedPropertyAccessException and returns null.
     */
    public final List<CourseCategory> getCategoryList() {
        List<CourseCategory> list = this.categoryList;
        if (list != null) {
            return list;
        }
        // Throwing here turns an absent or null "data" array into an
        // UninitializedPropertyAccessException that names categoryList, rather than a later
        // NullPointerException.
        Intrinsics.throwUninitializedPropertyAccessException("categoryList");
        return null;
    }

    public final void setCategoryList(List<CourseCategory> list) {
        Objects.requireNonNull(list, "list");
        this.categoryList = list;
    }
}

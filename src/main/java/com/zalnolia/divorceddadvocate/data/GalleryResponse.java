/*
 * Holds the Gallery list parsed from a reply's "data" array into a public field, which Gson fills
 * without calling the null-checking setter.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryResponse {

    @SerializedName("data")
    public List<Gallery> galleryList;

    /**
     * Returns galleryList if set; otherwise passes "galleryList" to Intrinsics.throwUninitializedPropertyAccessException and returns null.
     */
    public final List<Gallery> getGalleryList() {
        List<Gallery> list = this.galleryList;
        if (list != null) {
            return list;
        }
        // When the reply lacked "data", this raises UninitializedPropertyAccessException, and the
        // return after it only satisfies Java's rule that every path returns a value.
        Intrinsics.throwUninitializedPropertyAccessException("galleryList");
        return null;
    }

    public final void setGalleryList(List<Gallery> list) {
        Objects.requireNonNull(list, "list");
        this.galleryList = list;
    }
}

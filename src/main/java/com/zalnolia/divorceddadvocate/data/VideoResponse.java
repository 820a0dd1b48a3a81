/*
 * Wraps the Video list from the JSON key "data". The setter rejects null under the name "list",
 * while the public field can also be written directly and is checked only when the getter reads
 * it.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class VideoResponse {
    @SerializedName("data")
    public List<Video> videoList;

    /**
     * Returns the list when set; otherwise Intrinsics.throwUninitializedPropertyAccessException receives "videoList" before null is returned.
     */
    public final List<Video> getVideoList() {
        List<Video> list = this.videoList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("videoList");
        // The intrinsic above throws, so this return is never reached. Java requires it after a
        // call to a void method.
        return null;
    }

    public final void setVideoList(List<Video> list) {
        Objects.requireNonNull(list, "list");
        this.videoList = list;
    }
}

/*
 * Wraps the Track list that Gson reads from the JSON key "data". Null passed to the setter throws
 * under the name "list", but a null left in the public field is reported only when the getter
 * reads it.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TrackResponse {
    @SerializedName("data")
    public List<Track> trackList;

    /**
     * Returns the list when set; otherwise Intrinsics.throwUninitializedPropertyAccessException receives "trackList" before null is returned.
     */
    public final List<Track> getTrackList() {
        List<Track> list = this.trackList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("trackList");
        // This return is needed only for compilation. The Kotlin intrinsic above throws
        // UninitializedPropertyAccessException instead of returning.
        return null;
    }

    public final void setTrackList(List<Track> list) {
        Objects.requireNonNull(list, "list");
        this.trackList = list;
    }
}

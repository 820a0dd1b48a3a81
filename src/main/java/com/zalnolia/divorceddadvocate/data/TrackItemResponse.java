/*
 * Wraps a single TrackItem read from the JSON key "data". The setter rejects null under the name
 * "trackItem", but writing directly to the public field skips that check.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TrackItemResponse {
    @SerializedName("data")
    public TrackItem item;

    /**
     * Returns the item when set; otherwise Intrinsics.throwUninitializedPropertyAccessException receives "item" before null is returned.
     */
    public final TrackItem getItem() {
        TrackItem trackItem = this.item;
        if (trackItem != null) {
            return trackItem;
        }
        Intrinsics.throwUninitializedPropertyAccessException("item");
        // This return is needed only for compilation. The Kotlin intrinsic above throws
        // UninitializedPropertyAccessException instead of returning.
        return null;
    }

    public final void setItem(TrackItem trackItem) {
        Objects.requireNonNull(trackItem, "trackItem");
        this.item = trackItem;
    }
}

package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TagResponse {
    /**
     * Holds one Tag, not a list.
     */
    @SerializedName("data")
    public Tag tag;

    /**
     * If the field is null, Intrinsics.throwUninitializedPropertyAccessException is called with "tag" before null is returned.
     */
    public final Tag getTag() {
        Tag tag = this.tag;
        if (tag != null) {
            return tag;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tag");
        return null;
    }

    public final void setTag(Tag tag) {
        Objects.requireNonNull(tag, "tag");
        this.tag = tag;
    }
}

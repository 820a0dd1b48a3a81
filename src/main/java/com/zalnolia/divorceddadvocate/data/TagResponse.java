package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import qa.g_2;

public final class TagResponse {
    /**
     * Holds one Tag, not a list.
     */
    @c_2("data")
    public Tag tag;

    /**
     * If the field is null, g_2.q is called with "tag" before null is returned.
     */
    public final Tag getTag() {
        Tag tag = this.tag;
        if (tag != null) {
            return tag;
        }
        g_2.q("tag");
        return null;
    }

    public final void setTag(Tag tag) {
        g_2.e(tag, "<set-?>");
        this.tag = tag;
    }
}

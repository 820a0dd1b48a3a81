package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import qa.g_2;

public final class TrackItemResponse {
    @c_2("data")
    public TrackItem item;

    /**
     * Returns the item when set; otherwise g_2.q receives "item" before null is returned.
     */
    public final TrackItem getItem() {
        TrackItem trackItem = this.item;
        if (trackItem != null) {
            return trackItem;
        }
        g_2.q("item");
        return null;
    }

    public final void setItem(TrackItem trackItem) {
        g_2.e(trackItem, "<set-?>");
        this.item = trackItem;
    }
}

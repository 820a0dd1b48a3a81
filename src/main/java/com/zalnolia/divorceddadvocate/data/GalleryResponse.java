package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class GalleryResponse {

    /**
     * Public field, so it can be assigned without going through setGalleryList.
     */
    @c_2("data")
    public List<Gallery> galleryList;

    /**
     * Returns galleryList if set; otherwise passes "galleryList" to g_2.q and returns null.
     */
    public final List<Gallery> getGalleryList() {
        List<Gallery> list = this.galleryList;
        if (list != null) {
            return list;
        }
        g_2.q("galleryList");
        return null;
    }

    public final void setGalleryList(List<Gallery> list) {
        g_2.e(list, "<set-?>");
        this.galleryList = list;
    }
}

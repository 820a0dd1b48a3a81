package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class VideoResponse {
    @c_2("data")
    public List<Video> videoList;

    /**
     * Returns the list when set; otherwise g_2.q receives "videoList" before null is returned.
     */
    public final List<Video> getVideoList() {
        List<Video> list = this.videoList;
        if (list != null) {
            return list;
        }
        g_2.q("videoList");
        return null;
    }

    public final void setVideoList(List<Video> list) {
        g_2.e(list, "<set-?>");
        this.videoList = list;
    }
}

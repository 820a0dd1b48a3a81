package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class TrackResponse {
    @c_2("data")
    public List<Track> trackList;

    /**
     * Returns the list when set; otherwise g_2.q receives "trackList" before null is returned.
     */
    public final List<Track> getTrackList() {
        List<Track> list = this.trackList;
        if (list != null) {
            return list;
        }
        g_2.q("trackList");
        return null;
    }

    public final void setTrackList(List<Track> list) {
        g_2.e(list, "<set-?>");
        this.trackList = list;
    }
}

package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class ItemTrackInfoResponse {

    /**
     * Public, so the list can be assigned directly, skipping setInfoList.
     */
    @c_2("data")
    public List<TrackInfo> infoList;

    /**
     * When infoList is unset, hands "infoList" to g_2.q, then returns null.
     */
    public final List<TrackInfo> getInfoList() {
        List<TrackInfo> list = this.infoList;
        if (list != null) {
            return list;
        }
        g_2.q("infoList");
        return null;
    }

    public final void setInfoList(List<TrackInfo> list) {
        g_2.e(list, "<set-?>");
        this.infoList = list;
    }
}

package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class AudioResponse {

    /**
     * Public, so direct assignment skips setAudioList.
     */
    @c_2("data")
    public List<Audio> audioList;

    /**
     * When audioList is unset, passes "audioList" to g_2.q and then returns null.
     */
    public final List<Audio> getAudioList() {
        List<Audio> list = this.audioList;
        if (list != null) {
            return list;
        }
        g_2.q("audioList");
        return null;
    }

    public final void setAudioList(List<Audio> list) {
        g_2.e(list, "<set-?>");
        this.audioList = list;
    }
}

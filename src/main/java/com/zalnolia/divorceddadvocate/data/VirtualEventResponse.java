package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class VirtualEventResponse {
    @c_2("data")
    public List<VirtualEvent> eventList;

    /**
     * The getter name is getEventList, but the element type is VirtualEvent. When the field is
     * null, g_2.q receives "eventList".
     */
    public final List<VirtualEvent> getEventList() {
        List<VirtualEvent> list = this.eventList;
        if (list != null) {
            return list;
        }
        g_2.q("eventList");
        return null;
    }

    public final void setEventList(List<VirtualEvent> list) {
        g_2.e(list, "<set-?>");
        this.eventList = list;
    }
}

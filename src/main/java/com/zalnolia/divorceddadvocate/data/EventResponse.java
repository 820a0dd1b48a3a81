package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class EventResponse {

    /**
     * Public, so direct assignment skips setEventList.
     */
    @c_2("data")
    public List<Event> eventList;

    /**
     * When eventList is null, passes "eventList" to g_2.q, then returns null.
     */
    public final List<Event> getEventList() {
        List<Event> list = this.eventList;
        if (list != null) {
            return list;
        }
        g_2.q("eventList");
        return null;
    }

    public final void setEventList(List<Event> list) {
        g_2.e(list, "<set-?>");
        this.eventList = list;
    }
}

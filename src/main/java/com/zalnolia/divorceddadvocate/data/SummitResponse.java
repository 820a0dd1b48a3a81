package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class SummitResponse {
    @c_2("data")
    public List<Summit> summitList;

    /**
     * The list is returned only when the field is set. Otherwise g_2.q receives the field name,
     * and null follows if that call returns.
     */
    public final List<Summit> getSummitList() {
        List<Summit> list = this.summitList;
        if (list != null) {
            return list;
        }
        g_2.q("summitList");
        return null;
    }

    public final void setSummitList(List<Summit> list) {
        g_2.e(list, "<set-?>");
        this.summitList = list;
    }
}

package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class TipResponse {
    /**
     * The field is public, so it can be assigned without the setter's g_2.e call. A null then
     * reaches the getter's g_2.q path.
     */
    @c_2("data")
    public List<Tip> tipList;

    public final List<Tip> getTipList() {
        List<Tip> list = this.tipList;
        if (list != null) {
            return list;
        }
        g_2.q("tipList");
        return null;
    }

    public final void setTipList(List<Tip> list) {
        g_2.e(list, "<set-?>");
        this.tipList = list;
    }
}

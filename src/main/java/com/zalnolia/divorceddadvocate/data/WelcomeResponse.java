package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class WelcomeResponse {
    @c_2("data")
    public List<Welcome> welcomeItems;

    /**
     * Returns the items when set; otherwise g_2.q receives "welcomeItems" and null follows.
     */
    public final List<Welcome> getWelcomeItems() {
        List<Welcome> list = this.welcomeItems;
        if (list != null) {
            return list;
        }
        g_2.q("welcomeItems");
        return null;
    }

    public final void setWelcomeItems(List<Welcome> list) {
        g_2.e(list, "<set-?>");
        this.welcomeItems = list;
    }
}

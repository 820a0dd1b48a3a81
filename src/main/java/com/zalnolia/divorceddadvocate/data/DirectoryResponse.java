package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class DirectoryResponse {

    /**
     * Public, so callers may assign it without going through setDirectoryList.
     */
    @c_2("data")
    public List<Directory> directoryList;

    /**
     * If directoryList is unset, passes "directoryList" to g_2.q and returns null.
     */
    public final List<Directory> getDirectoryList() {
        List<Directory> list = this.directoryList;
        if (list != null) {
            return list;
        }
        g_2.q("directoryList");
        return null;
    }

    public final void setDirectoryList(List<Directory> list) {
        g_2.e(list, "<set-?>");
        this.directoryList = list;
    }
}

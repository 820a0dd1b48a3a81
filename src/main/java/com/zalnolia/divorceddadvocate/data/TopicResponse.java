package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class TopicResponse {
    @c_2("data")
    public List<Topic> topicList;

    /**
     * Returns the list when set; otherwise g_2.q receives "topicList" before null is returned.
     */
    public final List<Topic> getTopicList() {
        List<Topic> list = this.topicList;
        if (list != null) {
            return list;
        }
        g_2.q("topicList");
        return null;
    }

    public final void setTopicList(List<Topic> list) {
        g_2.e(list, "<set-?>");
        this.topicList = list;
    }
}

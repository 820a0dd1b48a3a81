/*
 * Wraps the Topic list that Gson reads from the JSON key "data". The list can be assigned through
 * the public field or through the setter, and only the setter rejects null, under the name "list".
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TopicResponse {
    @SerializedName("data")
    public List<Topic> topicList;

    /**
     * Returns the list when set; otherwise Intrinsics.throwUninitializedPropertyAccessException receives "topicList" before null is returned.
     */
    public final List<Topic> getTopicList() {
        List<Topic> list = this.topicList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("topicList");
        // Java does not treat the intrinsic call as ending the method, so this return is needed to
        // compile. The Kotlin intrinsic throws UninitializedPropertyAccessException.
        return null;
    }

    public final void setTopicList(List<Topic> list) {
        Objects.requireNonNull(list, "list");
        this.topicList = list;
    }
}

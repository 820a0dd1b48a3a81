/*
 * Holds the message list from a response's "data" array. Reading it before it is set throws
 * UninitializedPropertyAccessException, and setting it to null throws NullPointerException.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class MessageResponse {
    @SerializedName("data")
    public List<Message> messageList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "messageList".
     */
    public final List<Message> getMessageList() {
        List<Message> list = this.messageList;
        if (list != null) {
            return list;
        }
        // This call always throws; the return below only meets Java's rule that every path must
        // return.
        Intrinsics.throwUninitializedPropertyAccessException("messageList");
        return null;
    }

    public final void setMessageList(List<Message> list) {
        Objects.requireNonNull(list, "list");
        this.messageList = list;
    }
}

package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class VirtualEventResponse {
    @SerializedName("data")
    public List<VirtualEvent> eventList;

    /**
     * The getter name is getEventList, but the element type is VirtualEvent. When the field is
     * null, Intrinsics.throwUninitializedPropertyAccessException receives "eventList".
     */
    public final List<VirtualEvent> getEventList() {
        List<VirtualEvent> list = this.eventList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("eventList");
        return null;
    }

    public final void setEventList(List<VirtualEvent> list) {
        Objects.requireNonNull(list, "list");
        this.eventList = list;
    }
}

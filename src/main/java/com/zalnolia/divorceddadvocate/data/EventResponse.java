/*
 * Holds the Event list that Gson parses from a reply's "data" array. Parsing writes the public
 * field directly, so the field stays null when the key is absent.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EventResponse {

    @SerializedName("data")
    public List<Event> eventList;

    /**
     * When eventList is null, passes "eventList" to Intrinsics.throwUninitializedPropertyAccessException, then returns null.
     */
    public final List<Event> getEventList() {
        List<Event> list = this.eventList;
        if (list != null) {
            return list;
        }
        // Throws with the name eventList, so the return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("eventList");
        return null;
    }

    public final void setEventList(List<Event> list) {
        Objects.requireNonNull(list, "list");
        this.eventList = list;
    }
}

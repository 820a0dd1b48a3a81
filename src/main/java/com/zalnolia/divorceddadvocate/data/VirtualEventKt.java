package com.zalnolia.divorceddadvocate.data;

public final class VirtualEventKt {
    private static final String KEY_VIRTUAL_EVENT_DETAILS = "details";
    private static final String KEY_VIRTUAL_EVENT_ENROLLED = "enrolled";
    private static final String KEY_VIRTUAL_EVENT_SALES = "sales";
    /**
     * "start_date" matches the summit key of the same name.
     */
    private static final String KEY_VIRTUAL_EVENT_START_DATE = "start_date";
}

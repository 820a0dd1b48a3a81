package com.zalnolia.divorceddadvocate.ui.activities;

/**
 * Private constants holding this screen's tag and tab number.
 */
public final class EventsActivityKt {
    private static final int TAB_NUMBER = 2;

    private static final String TAG = "EventsActivity";
}

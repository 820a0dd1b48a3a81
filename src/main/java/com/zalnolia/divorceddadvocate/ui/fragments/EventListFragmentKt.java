package com.zalnolia.divorceddadvocate.ui.fragments;

public final class EventListFragmentKt {
    /**
     * Tag text that names the event list fragment; it holds no other state.
     */
    private static final String TAG = "EventListFragment";
}

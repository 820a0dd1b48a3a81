package com.zalnolia.divorceddadvocate.ui.fragments;

public final class MessageSectionListFragmentKt {
    /**
     * Tag text that names the message section list fragment; it holds no other state.
     */
    private static final String TAG = "MessageSectionListFragment";
}

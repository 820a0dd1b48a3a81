package com.zalnolia.divorceddadvocate.ui.fragments;

public final class MessageListFragmentKt {
    /**
     * Tag text that names the message list fragment; it holds no other state.
     */
    private static final String TAG = "MessageListFragment";
}

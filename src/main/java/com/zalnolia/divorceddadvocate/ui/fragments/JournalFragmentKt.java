package com.zalnolia.divorceddadvocate.ui.fragments;

public final class JournalFragmentKt {
    /**
     * Tag text that names the journal fragment; it holds no other state.
     */
    private static final String TAG = "JournalFragment";
}

package com.zalnolia.divorceddadvocate.ui.fragments;

public final class JournalListFragmentKt {
    /**
     * Tag text that names the journal list fragment; it holds no other state.
     */
    private static final String TAG = "JournalListFragment";
}

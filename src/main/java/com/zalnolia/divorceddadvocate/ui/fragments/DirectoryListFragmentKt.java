package com.zalnolia.divorceddadvocate.ui.fragments;

public final class DirectoryListFragmentKt {
    /**
     * Tag text that names the directory list fragment; it holds no other state.
     */
    private static final String TAG = "DirectoryListFragment";
}

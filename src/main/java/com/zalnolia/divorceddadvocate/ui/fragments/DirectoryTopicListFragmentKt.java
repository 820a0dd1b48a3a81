package com.zalnolia.divorceddadvocate.ui.fragments;

public final class DirectoryTopicListFragmentKt {
    /**
     * Tag text used by the directory topic list file; its value reads DirectoryListFragment.
     */
    private static final String TAG = "DirectoryListFragment";
}

package com.zalnolia.divorceddadvocate.ui.activities;

/**
 * Holds private constants only; it declares no instances or methods.
 */
public final class TopicsActivityKt {
    private static final String TAG = "TopicDirectoryActivity";

    /**
     * Number of tabs.
     */
    private static final int TAB_NUMBER = 2;
}

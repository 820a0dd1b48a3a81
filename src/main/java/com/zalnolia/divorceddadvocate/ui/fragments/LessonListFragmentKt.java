package com.zalnolia.divorceddadvocate.ui.fragments;

public final class LessonListFragmentKt {
    /**
     * Tag text that names the lesson list fragment; it holds no other state.
     */
    private static final String TAG = "LessonListFragment";
}

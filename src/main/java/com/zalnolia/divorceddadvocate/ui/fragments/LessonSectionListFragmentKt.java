package com.zalnolia.divorceddadvocate.ui.fragments;

public final class LessonSectionListFragmentKt {
    /**
     * Tag text that names the lesson section list fragment; it holds no other state.
     */
    private static final String TAG = "LessonSectionListFragment";
}

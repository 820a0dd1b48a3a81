package com.zalnolia.divorceddadvocate.ui.fragments;

public final class CourseLessonSectionListFragmentKt {
    /**
     * Tag text that names the course lesson section list fragment; it holds no other state.
     */
    private static final String TAG = "CourseLessonSectionListFragment";
}

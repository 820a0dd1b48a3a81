package com.zalnolia.divorceddadvocate.ui.fragments;

public final class CourseListFragmentKt {
    /**
     * Tag text that names the course list fragment.
     */
    private static final String TAG = "CourseListFragment";
    /**
     * Fixed label text, written in capitals as shown.
     */
    private static final String ENROLLED_LABEL = "ENROLLED";
}

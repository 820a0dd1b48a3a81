package com.zalnolia.divorceddadvocate.ui.fragments;

public final class CourseCategoryListFragmentKt {
    /**
     * Tag text that names the course category list fragment; it holds no other state.
     */
    private static final String TAG = "CourseCategoryListFragment";
}

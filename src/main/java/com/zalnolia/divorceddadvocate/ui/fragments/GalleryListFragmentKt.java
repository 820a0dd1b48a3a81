package com.zalnolia.divorceddadvocate.ui.fragments;

public final class GalleryListFragmentKt {
    /**
     * Tag text that names the gallery list fragment; it holds no other state.
     */
    private static final String TAG = "GalleryListFragment";
}

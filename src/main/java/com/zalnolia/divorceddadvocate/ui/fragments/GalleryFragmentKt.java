package com.zalnolia.divorceddadvocate.ui.fragments;

public final class GalleryFragmentKt {
    /**
     * Tag text that names the gallery fragment; it holds no other state.
     */
    private static final String TAG = "GalleryFragment";
}

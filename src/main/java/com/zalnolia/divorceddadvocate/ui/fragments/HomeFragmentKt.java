package com.zalnolia.divorceddadvocate.ui.fragments;

public final class HomeFragmentKt {
    /**
     * Tag text that names the home fragment; it holds no other state.
     */
    private static final String TAG = "HomeFragment";
}

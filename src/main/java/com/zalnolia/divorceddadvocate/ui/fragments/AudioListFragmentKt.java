package com.zalnolia.divorceddadvocate.ui.fragments;

/**
 * Tag text that names the audio list fragment; it holds no other state.
 */
public final class AudioListFragmentKt {
    private static final String TAG = "AudioListFragment";
}

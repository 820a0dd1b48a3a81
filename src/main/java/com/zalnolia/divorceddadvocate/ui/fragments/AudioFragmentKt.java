package com.zalnolia.divorceddadvocate.ui.fragments;

/**
 * Tag text that names the audio fragment; it holds no other state.
 */
public final class AudioFragmentKt {
    private static final String TAG = "AudioFragment";
}

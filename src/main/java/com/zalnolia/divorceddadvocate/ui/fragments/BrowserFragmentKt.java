package com.zalnolia.divorceddadvocate.ui.fragments;

public final class BrowserFragmentKt {
    /**
     * Argument key for the address. The stored text is video_url, so senders must use that exact
     * string.
     */
    private static final String ARG_URI = "video_url";
}

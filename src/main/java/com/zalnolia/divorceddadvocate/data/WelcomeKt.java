package com.zalnolia.divorceddadvocate.data;

public final class WelcomeKt {
    private static final String KEY_WELCOME_WHAT_NEW = "whats_new_description";
    /**
     * The constant is named TITLE, but its key is "whats_new_headline".
     */
    private static final String KEY_WELCOME_WHAT_NEW_TITLE = "whats_new_headline";
}

package com.zalnolia.divorceddadvocate.ui.fragments;

public final class LoginFragmentKt {
    /**
     * Tag text that names the login fragment; it holds no other state.
     */
    private static final String TAG = "LoginFragment";
}

package com.zalnolia.divorceddadvocate.ui.fragments;

public final class ForgotPasswordFragmentKt {
    /**
     * Tag text that names the forgot password fragment; it holds no other state.
     */
    private static final String TAG = "ForgotPasswordFragment";
}

package com.zalnolia.divorceddadvocate.ui.fragments;

/**
 * Tag text that names the account fragment; it holds no other state.
 */
public final class AccountFragmentKt {
    private static final String TAG = "AccountFragment";
}

package com.zalnolia.divorceddadvocate.ui.fragments;

/**
 * Tag text that names the article fragment; it holds no other state.
 */
public final class ArticleFragmentKt {
    private static final String TAG = "ArticleFragment";
}

package com.zalnolia.divorceddadvocate.ui.fragments;

/**
 * Tag text that names the article list fragment; it holds no other state.
 */
public final class ArticleListFragmentKt {
    private static final String TAG = "ArticleListFragment";
}

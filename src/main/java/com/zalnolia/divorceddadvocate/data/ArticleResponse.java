package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class ArticleResponse {

    /**
     * Public field, so it can be assigned directly and skip setArticleList.
     */
    @c_2("data")
    public List<Article> articleList;

    /**
     * When articleList is null, its name goes to g_2.q and the method returns null.
     */
    public final List<Article> getArticleList() {
        List<Article> list = this.articleList;
        if (list != null) {
            return list;
        }
        g_2.q("articleList");
        return null;
    }

    public final void setArticleList(List<Article> list) {
        g_2.e(list, "<set-?>");
        this.articleList = list;
    }
}

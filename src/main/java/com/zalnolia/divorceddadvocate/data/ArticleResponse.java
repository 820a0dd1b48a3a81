/*
 * Models a JSON reply whose "data" array Gson maps into a list of Article items. Because Gson sets
 * the public field directly, the setter's null check does not apply during parsing.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleResponse {

    @SerializedName("data")
    public List<Article> articleList;

    /**
     * When articleList is null, its name goes to Intrinsics.throwUninitializedPropertyAccessException and the method returns null.
     */
    public final List<Article> getArticleList() {
        List<Article> list = this.articleList;
        if (list != null) {
            return list;
        }
        // Throws rather than returning null, so a missing list shows up at first access.
        Intrinsics.throwUninitializedPropertyAccessException("articleList");
        return null;
    }

    public final void setArticleList(List<Article> list) {
        Objects.requireNonNull(list, "list");
        this.articleList = list;
    }
}

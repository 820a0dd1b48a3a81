/*
 * Represents one named entry that may hold a Video, an Article and a Lesson, any of which may be
 * null, plus a url string and an isUrl flag. Instances sort by name. The name and url may never be
 * null: the constructors and setters check them with Objects.requireNonNull.
 */
package com.zalnolia.divorceddadvocate.data;

import java.util.Objects;

public final class SubTopic implements Comparable<SubTopic> {
    private String name;
    private Video video;
    private Article article;
    private Lesson lesson;
    private boolean isUrl;
    private String url;

    /**
     * Starts with an empty name and url, no video, article or lesson, and isUrl false.
     */
    public SubTopic() {
        this("", null, null, null, false, "");
    }

    public SubTopic(String name, Video video, Article article, Lesson lesson, boolean isUrl, String url) {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(url, "url");
        this.name = name;
        this.video = video;
        this.article = article;
        this.lesson = lesson;
        this.isUrl = isUrl;
        this.url = url;
    }

    /**
     * String.compareTo compares UTF-16 code units, so ordering is case-sensitive: "Zeta" sorts
     * before "alpha". Two entries with equal names compare as 0 even when their content differs.
     */
    @Override
    public int compareTo(SubTopic other) {
        Objects.requireNonNull(other, "other");
        return this.name.compareTo(other.name);
    }

    public final Article getArticle() {
        return this.article;
    }

    public final Lesson getLesson() {
        return this.lesson;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Video getVideo() {
        return this.video;
    }

    public final boolean isUrl() {
        return this.isUrl;
    }

    public final void setArticle(Article article) {
        this.article = article;
    }

    public final void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }

    public final void setName(String name) {
        Objects.requireNonNull(name, "name");
        this.name = name;
    }

    public final void setUrl(String url) {
        Objects.requireNonNull(url, "url");
        this.url = url;
    }

    /**
     * This overload writes the isUrl flag, not the url string. setUrl(true) and setUrl("x") reach
     * different fields depending only on the argument's type.
     */
    public final void setUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    public final void setVideo(Video video) {
        this.video = video;
    }
}

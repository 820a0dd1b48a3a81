package com.zalnolia.divorceddadvocate.data;

import java.util.Objects;

/**
 * A name and url pair. Both start as empty strings, and every new value passes through Objects.requireNonNull
 * before it is stored.
 */
public final class SubtopicUrl {
    private String name;
    private String url;

    public SubtopicUrl() {
        this("", "");
    }

    public SubtopicUrl(String name, String url) {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(url, "url");
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setName(String name) {
        Objects.requireNonNull(name, "name");
        this.name = name;
    }

    public final void setUrl(String url) {
        Objects.requireNonNull(url, "url");
        this.url = url;
    }
}

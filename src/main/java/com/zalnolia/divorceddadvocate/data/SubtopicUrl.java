package com.zalnolia.divorceddadvocate.data;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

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

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default.
    public SubtopicUrl(String name, String url, int mask, DefaultConstructorMarker marker) {
        // Bit 1 resets name and bit 2 resets url, so mask 3 yields two empty strings.
        this((mask & 1) != 0 ? "" : name, (mask & 2) != 0 ? "" : url);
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

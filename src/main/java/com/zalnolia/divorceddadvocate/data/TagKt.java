/*
 * String constants for three tag types: "Content", "VirtualEvent" and "Summit".
 */
package com.zalnolia.divorceddadvocate.data;

public final class TagKt {
    public static final String TYPE_CONTENT = "Content";
    public static final String TYPE_EVENT = "VirtualEvent";
    public static final String TYPE_SUMMIT = "Summit";
}

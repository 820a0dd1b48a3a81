package com.zalnolia.divorceddadvocate.data;

/**
 * The single key is private and visible only inside this class.
 */
public final class GalleryKt {
    private static final String KEY_GALLERY_PHOTOS = "photos";
}

/*
 * Key strings for the fields of a track item, such as its type, its start and end numbers, its
 * tracks and its message prompt, and the two item type values "Book" and "Card".
 */
package com.zalnolia.divorceddadvocate.data;

public final class TrackItemKt {
    public static final String KEY_ITEM_ENDNUMBER = "end_number";
    public static final String KEY_ITEM_MESSAGE_PROMPT = "message_prompt";
    public static final String KEY_ITEM_STARTNUMBER = "start_number";
    public static final String KEY_ITEM_TRACKS = "tracks";
    public static final String KEY_ITEM_TYPE = "type";
    public static final String TYPE_BOOK = "Book";
    public static final String TYPE_CARD = "Card";
}

/*
 * Key strings for fields of a tracked item record: the item's id, number, type and name, the
 * member email, the location, the start flag, the date added, and message settings.
 * KEY_ITEM_TRACK_MESSAGE_PROMPT holds "message_prompt", the same text as
 * TrackItemKt.KEY_ITEM_MESSAGE_PROMPT, while the type key here is "item_type" rather than "type".
 */
package com.zalnolia.divorceddadvocate.data;

public final class TrackKt {
    public static final String KEY_ITEM_TRACK_DATE_ADDED = "date_added";
    public static final String KEY_ITEM_TRACK_ITEM_ID = "item_id";
    public static final String KEY_ITEM_TRACK_ITEM_NUMBER = "item_number";
    public static final String KEY_ITEM_TRACK_LOCATION = "location";
    public static final String KEY_ITEM_TRACK_MEMBER_EMAIL = "member_email";
    public static final String KEY_ITEM_TRACK_MESSAGE = "message";
    public static final String KEY_ITEM_TRACK_MESSAGE_PROMPT = "message_prompt";
    public static final String KEY_ITEM_TRACK_NAME = "name";
    public static final String KEY_ITEM_TRACK_RECEIVE_MSGS = "receive_messages";
    public static final String KEY_ITEM_TRACK_STARTED = "started";
    public static final String KEY_ITEM_TRACK_TYPE = "item_type";
}

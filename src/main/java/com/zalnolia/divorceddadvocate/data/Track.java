/*
 * Models one history entry of a tracked item, shown as an expandable group and able to be written
 * to a Parcel. Gson fills the private fields through @SerializedName keys from TrackKt, the
 * no-argument constructor supplies empty defaults, and the full constructor rejects null strings.
 * getExpandingItems turns a non-empty message into the group's one child row, getTitle and
 * getDisplayDate build the row text, and the format getters validate links before returning them.
 * writeToParcel and CREATOR share one fixed field order.
 */
package com.zalnolia.divorceddadvocate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalnolia.divorceddadvocate.ui.adapters.ExpandableRecyclerViewAdapter;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * One entry in the history of a tracked item: who had it, where, when and their message. Written
 * in Java because Kotlin callers read its values both as properties and through getters, and the
 * track list reads the expanding items of this group as a property.
 */
public final class Track extends ExpandableRecyclerViewAdapter.ExpandableGroup<TrackMessage> implements Parcelable {
    /**
     * Android finds this public static CREATOR by name to rebuild a Track from a Parcel.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public final Track createFromParcel(Parcel parcel) {
            // A null parcel throws NullPointerException with the message "parcel" before any read.
            Objects.requireNonNull(parcel, "parcel");
            // Reads must follow writeToParcel exactly: eight strings, the two flags, then eight
            // strings.
            return new Track(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final Track[] newArray(int size) {
            // Returns a null-filled array of the requested size.
            return new Track[size];
        }
    };
    private String id;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_ITEM_ID)
    private String itemId;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_ITEM_NUMBER)
    private String itemNumber;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_TYPE)
    private String type;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_NAME)
    private String name;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_LOCATION)
    private String location;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_MESSAGE)
    private String message;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_MESSAGE_PROMPT)
    private String msgPrompt;
    /**
     * Primitive boolean, so a missing key leaves the false set by the no-argument constructor.
     */
    @SerializedName(TrackKt.KEY_ITEM_TRACK_RECEIVE_MSGS)
    private boolean receiveMsgs;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_STARTED)
    private boolean isStarted;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_MEMBER_EMAIL)
    private String memberEmail;
    @SerializedName(TrackKt.KEY_ITEM_TRACK_DATE_ADDED)
    private String dateAdded;
    /**
     * These five link and text fields use literal keys rather than TrackKt constants.
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("action_bar_text")
    private String actionBarText;
    @SerializedName("action_bar_url")
    private String actionBarUrl;

    /**
     * Gson uses this constructor when it exists, so keys missing from the JSON keep "" or false
     * instead of null.
     */
    public Track() {
        this("", "", "", "", "", "", "", "", false, false, "", "", "", "", "", "", "");
    }

    /**
     * Each of the fifteen strings must be non-null, or Objects.requireNonNull throws
     * NullPointerException naming that parameter. The two flags are primitives and need no check.
     */
    public Track(String id, String itemId, String itemNumber, String type, String name, String location, String message, String msgPrompt, boolean receiveMsgs, boolean isStarted, String memberEmail, String dateAdded, String imageUrl, String videoUrl, String downloadUrl, String actionBarText, String actionBarUrl) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(itemNumber, "itemNumber");
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(message, "message");
        Objects.requireNonNull(msgPrompt, "msgPrompt");
        Objects.requireNonNull(memberEmail, "memberEmail");
        Objects.requireNonNull(dateAdded, "dateAdded");
        Objects.requireNonNull(imageUrl, "imageUrl");
        Objects.requireNonNull(videoUrl, "videoUrl");
        Objects.requireNonNull(downloadUrl, "downloadUrl");
        Objects.requireNonNull(actionBarText, "actionBarText");
        Objects.requireNonNull(actionBarUrl, "actionBarUrl");
        this.id = id;
        this.itemId = itemId;
        this.itemNumber = itemNumber;
        this.type = type;
        this.name = name;
        this.location = location;
        this.message = message;
        this.msgPrompt = msgPrompt;
        this.receiveMsgs = receiveMsgs;
        this.isStarted = isStarted;
        this.memberEmail = memberEmail;
        this.dateAdded = dateAdded;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.downloadUrl = downloadUrl;
        this.actionBarText = actionBarText;
        this.actionBarUrl = actionBarUrl;
    }

    /**
     * The track's message as its only child row, or no rows when the message is empty.
     */
    @Override
    public List<TrackMessage> getExpandingItems() {
        // A fresh list is built on each call, so callers can change it without affecting this
        // Track.
        ArrayList<TrackMessage> items = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "", so either one gives an empty list.
        if (!TextUtils.isEmpty(message)) {
            items.add(new TrackMessage(message));
        }
        return items;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    public final String getId() {
        return this.id;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final String getItemNumber() {
        return this.itemNumber;
    }

    public final String getType() {
        return this.type;
    }

    public final String getName() {
        return this.name;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getMsgPrompt() {
        return this.msgPrompt;
    }

    /**
     * Kotlin reads this as the property receiveMsgs.
     */
    public final boolean getReceiveMsgs() {
        return this.receiveMsgs;
    }

    /**
     * Named isStarted() rather than getIsStarted(), so Kotlin reads it as the property isStarted,
     * the same name as the field.
     */
    public final boolean isStarted() {
        return this.isStarted;
    }

    public final String getMemberEmail() {
        return this.memberEmail;
    }

    /**
     * dateAdded and the four URL fields have no plain getter; they are read only through the
     * display and format getters below and writeToParcel.
     */
    public final String getActionBarText() {
        return this.actionBarText;
    }

    /**
     * The row title: name and location, as in "Sam, Denver".
     */
    public final String getTitle() {
        // Joins without checks: an empty location gives "Sam, " and an empty name gives ",
        // Denver".
        return this.name + ", " + this.location;
    }

    /**
     * date_added (yyyy-MM-dd) written out as "May 1, 2024"; empty when there is no date.
     */
    public final String getDisplayDate() {
        if (TextUtils.isEmpty(dateAdded)) {
            return "";
        }
        // Locale.ENGLISH keeps the month name in English whatever the device language.
        return ExtensionKt.convertToServerDate(dateAdded).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.ENGLISH));
    }

    /**
     * Empty or invalid URLs come back as an empty string. The video URL is checked in its embed
     * form but returned in the plain one.
     */
    public final String getFormatImageUrl() {
        // formatUrl runs twice, once for isValidURL and once for the value returned.
        return !TextUtils.isEmpty(imageUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(imageUrl, false)) ? ExtensionKt.formatUrl(imageUrl, false) : "";
    }

    public final String getFormatVideoUrl() {
        // If the embed form fails isValidURL, the getter returns "" even when the plain form would
        // pass.
        return !TextUtils.isEmpty(videoUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(videoUrl, true)) ? ExtensionKt.formatUrl(videoUrl, false) : "";
    }

    public final String getFormatDownloadUrl() {
        // Same rule as the image link, applied to downloadUrl.
        return !TextUtils.isEmpty(downloadUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(downloadUrl, false)) ? ExtensionKt.formatUrl(downloadUrl, false) : "";
    }

    public final String getFormatActionBarUrl() {
        return !TextUtils.isEmpty(actionBarUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(actionBarUrl, false)) ? ExtensionKt.formatUrl(actionBarUrl, false) : "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel throws NullPointerException with the message "parcel".
        Objects.requireNonNull(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.itemId);
        parcel.writeString(this.itemNumber);
        parcel.writeString(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.location);
        parcel.writeString(this.message);
        parcel.writeString(this.msgPrompt);
        // Flags go out as 1 or 0 and come back through readInt() != 0 in CREATOR.
        parcel.writeInt(this.receiveMsgs ? 1 : 0);
        parcel.writeInt(this.isStarted ? 1 : 0);
        // Seven strings follow the two flags, from memberEmail through actionBarUrl, matching the
        // last seven reads in CREATOR.
        parcel.writeString(this.memberEmail);
        parcel.writeString(this.dateAdded);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.actionBarText);
        // Adding a field means adding its write, its read at the same position and a constructor
        // parameter; otherwise later fields shift.
        parcel.writeString(this.actionBarUrl);
    }
}

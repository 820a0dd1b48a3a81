/*
 * Holds one event with its date parts, time, place and links, filled from JSON by Gson and carried
 * between components as a Parcelable. The full constructor rejects any null string, so both the
 * no-argument constructor and CREATOR can only build events whose string fields are non-null.
 * writeToParcel and CREATOR must keep the same field order. The format getters run each link
 * through ExtensionKt.formatUrl and isValidURL and return "" when the link is empty or rejected.
 */
package com.zalnolia.divorceddadvocate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

import java.util.Objects;

/**
 * An online or in-person event.
 */
public final class Event implements Parcelable {
    /**
     * Android finds this static CREATOR field by name to rebuild events from a parcel.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public final Event createFromParcel(Parcel parcel) {
            Objects.requireNonNull(parcel, "parcel");
            // Reads must follow writeToParcel exactly: seven strings, day, then five strings.
            return new Event(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final Event[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Event[size];
        }
    };
    private String id;
    private String name;
    @SerializedName("description")
    private String descr;
    @SerializedName("category")
    private String category;
    @SerializedName("month")
    private String month;
    private String time;
    private String location;
    /**
     * The day of the month is an int, while month is kept as text; with the no-argument
     * constructor, a missing "day_of_month" key leaves 0.
     */
    @SerializedName("day_of_month")
    private int day;
    @SerializedName("expiration")
    private String expiration;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("action_bar_text")
    private String actionBarText;
    @SerializedName("action_bar_url")
    private String actionBarUrl;

    /**
     * Gives every string "" and the day 0, so Gson, which uses this constructor when present,
     * leaves those values in place for keys the JSON lacks.
     */
    public Event() {
        this("", "", "", "", "", "", "", 0, "", "", "", "", "");
    }

    /**
     * Each requireNonNull throws NullPointerException carrying the parameter name, so a null
     * string read from a parcel fails here rather than later; day is a primitive and needs no
     * check.
     */
    public Event(String id, String name, String descr, String category, String month, String time, String location, int day, String expiration, String videoUrl, String imageUrl, String actionBarText, String actionBarUrl) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(descr, "descr");
        Objects.requireNonNull(category, "category");
        Objects.requireNonNull(month, "month");
        Objects.requireNonNull(time, "time");
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(expiration, "expiration");
        Objects.requireNonNull(videoUrl, "videoUrl");
        Objects.requireNonNull(imageUrl, "imageUrl");
        Objects.requireNonNull(actionBarText, "actionBarText");
        Objects.requireNonNull(actionBarUrl, "actionBarUrl");
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.category = category;
        this.month = month;
        this.time = time;
        this.location = location;
        this.day = day;
        this.expiration = expiration;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.actionBarText = actionBarText;
        this.actionBarUrl = actionBarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescr() {
        return this.descr;
    }

    public final String getMonth() {
        return this.month;
    }

    /**
     * Returns 0 when the event came from the no-argument constructor and no day was set.
     */
    public final int getDay() {
        return this.day;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getActionBarText() {
        return this.actionBarText;
    }

    /**
     * Empty or invalid URLs come back as an empty string. The video URL is checked in its embed
     * form but returned in the plain one.
     */
    public final String getFormatVideoUrl() {
        return !TextUtils.isEmpty(videoUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(videoUrl, true)) ? ExtensionKt.formatUrl(videoUrl, false) : "";
    }

    public final String getFormatImageUrl() {
        // Only a formatted link that isValidURL accepts is returned; formatUrl runs twice, once to
        // check and once to return.
        return !TextUtils.isEmpty(imageUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(imageUrl, false)) ? ExtensionKt.formatUrl(imageUrl, false) : "";
    }

    public final String getFormatActionBarUrl() {
        return !TextUtils.isEmpty(actionBarUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(actionBarUrl, false)) ? ExtensionKt.formatUrl(actionBarUrl, false) : "";
    }

    /**
     * Writes the seven strings, then day as an int, then five strings; a reader that skips or
     * reorders one slot would misread every later value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Objects.requireNonNull(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.descr);
        parcel.writeString(this.category);
        parcel.writeString(this.month);
        parcel.writeString(this.time);
        parcel.writeString(this.location);
        parcel.writeInt(this.day);
        parcel.writeString(this.expiration);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.actionBarText);
        parcel.writeString(this.actionBarUrl);
    }
}

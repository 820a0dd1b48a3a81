/*
 * Holds one lesson with its links, sort position and sections, filled from JSON by Gson and
 * carried between components as a Parcelable. writeToParcel writes seven strings, the order and
 * then the sections as a typed list. CREATOR reads them back in the same order through the full
 * constructor, which rejects null strings and a null section list. Sections are written and
 * rebuilt by Section's own Parcelable code through Section.CREATOR. The image and action-bar
 * getters return the formatted link only when isValidURL accepts it, otherwise "".
 */
package com.zalnolia.divorceddadvocate.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A lesson and its sections.
 */
public final class Lesson implements Parcelable {
    /**
     * Android looks up this static field by name when it rebuilds a Lesson from a parcel.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public final Lesson createFromParcel(Parcel parcel) {
            Objects.requireNonNull(parcel, "parcel");
            // Reads must follow writeToParcel exactly: seven strings, order, then the sections.
            return new Lesson(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.createTypedArrayList(Section.CREATOR));
        }

        @Override
        public final Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
    private String id;
    private String title;
    @SerializedName("description")
    private String descr;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("action_bar_text")
    private String actionBarText;
    @SerializedName("action_bar_url")
    private String actionBarUrl;
    @SerializedName("sort_order")
    private int order;
    /**
     * Sections come from the "sections" JSON array and keep the order they had there.
     */
    @SerializedName("sections")
    private List<Section> sections;

    /**
     * Defaults are empty strings, order 1 and an empty, mutable section list, which Gson keeps for
     * keys the JSON lacks.
     */
    public Lesson() {
        this("", "", "", "", "", "", "", 1, new ArrayList<Section>());
    }

    /**
     * requireNonNull throws NullPointerException naming the parameter; order is a primitive and is
     * not checked. The list is stored as given, so later changes to it show through getSections.
     */
    public Lesson(String id, String title, String descr, String imageUrl, String videoUrl, String actionBarText, String actionBarUrl, int order, List<Section> sections) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(descr, "descr");
        Objects.requireNonNull(imageUrl, "imageUrl");
        Objects.requireNonNull(videoUrl, "videoUrl");
        Objects.requireNonNull(actionBarText, "actionBarText");
        Objects.requireNonNull(actionBarUrl, "actionBarUrl");
        Objects.requireNonNull(sections, "sections");
        this.id = id;
        this.title = title;
        this.descr = descr;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.actionBarText = actionBarText;
        this.actionBarUrl = actionBarUrl;
        this.order = order;
        this.sections = sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescr() {
        return this.descr;
    }

    public final String getActionBarText() {
        return this.actionBarText;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this lesson.
     */
    public final List<Section> getSections() {
        return this.sections;
    }

    /**
     * Empty or invalid URLs come back as an empty string.
     */
    public final String getFormatImageUrl() {
        return !TextUtils.isEmpty(imageUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(imageUrl, false)) ? ExtensionKt.formatUrl(imageUrl, false) : "";
    }

    public final String getFormatActionBarUrl() {
        return !TextUtils.isEmpty(actionBarUrl) && ExtensionKt.isValidURL(ExtensionKt.formatUrl(actionBarUrl, false)) ? ExtensionKt.formatUrl(actionBarUrl, false) : "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Objects.requireNonNull(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.descr);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.actionBarText);
        parcel.writeString(this.actionBarUrl);
        parcel.writeInt(this.order);
        // After the order int, writeTypedList writes the section count and then each section, so a
        // lesson with two sections ends with 2 followed by the two sections; createTypedArrayList
        // reads the count first.
        parcel.writeTypedList(this.sections);
    }
}

/*
 * Carries one lesson of a course module between Android components by writing its eight fields
 * into a Parcel and rebuilding it through CREATOR, which must read them in the same order that
 * writeToParcel writes them. It also orders lessons by their order value, so sorting a list puts
 * the lowest order first. The constructor and every string setter keep the five string fields
 * non-null.
 */
package com.zalnolia.divorceddadvocate.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class CourseLessonList implements Parcelable, Comparable<CourseLessonList> {
    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel, so it must
     * stay public and static.
     */
    public static final Parcelable.Creator<CourseLessonList> CREATOR = new Parcelable.Creator<CourseLessonList>() {
        @Override
        public final CourseLessonList createFromParcel(Parcel parcel) {
            Objects.requireNonNull(parcel, "parcel");
            // Reads five strings, then order, then drip_sequence, then a 0/1 int that becomes
            // isCompleted, where any nonzero value reads as true. A null string in the Parcel
            // would fail the constructor's null checks.
            return new CourseLessonList(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0);
        }

        @Override
        public final CourseLessonList[] newArray(int size) {
            return new CourseLessonList[size];
        }
    };
    private String descr;
    private int drip_sequence;
    private String id;
    private String imageUrl;
    private boolean isCompleted;
    private String moduleId;
    private int order;
    private String title;

    public CourseLessonList() {
        // Uses empty strings rather than null so the requireNonNull checks pass. Order starts at 1
        // and drip_sequence at 0.
        this("", "", "", "", "", 1, 0, false);
    }

    public CourseLessonList(String id, String moduleId, String title, String descr, String imageUrl, int order, int drip_sequence, boolean isCompleted) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(moduleId, "moduleId");
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(descr, "descr");
        Objects.requireNonNull(imageUrl, "imageUrl");
        this.id = id;
        this.moduleId = moduleId;
        this.title = title;
        this.descr = descr;
        this.imageUrl = imageUrl;
        this.order = order;
        this.drip_sequence = drip_sequence;
        this.isCompleted = isCompleted;
    }

    @Override
    public int compareTo(CourseLessonList other) {
        Objects.requireNonNull(other, "other");
        // Integer.compare avoids the overflow that subtracting the orders could cause. For orders
        // 2 and 5 it returns a negative value, so the order-2 lesson sorts first, and equal orders
        // return 0.
        return Integer.compare(this.order, other.order);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public final String getDescr() {
        return this.descr;
    }

    public final int getDrip_sequence() {
        return this.drip_sequence;
    }

    /**
     * Returns imageUrl unchanged, the same value as getImageUrl.
     */
    public final String getFormatImageUrl() {
        return this.imageUrl;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getModuleId() {
        return this.moduleId;
    }

    public final int getOrder() {
        return this.order;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isCompleted() {
        return this.isCompleted;
    }

    public final void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public final void setDescr(String descr) {
        Objects.requireNonNull(descr, "descr");
        this.descr = descr;
    }

    public final void setDrip_sequence(int drip_sequence) {
        this.drip_sequence = drip_sequence;
    }

    public final void setId(String id) {
        Objects.requireNonNull(id, "id");
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        Objects.requireNonNull(imageUrl, "imageUrl");
        this.imageUrl = imageUrl;
    }

    public final void setModuleId(String moduleId) {
        Objects.requireNonNull(moduleId, "moduleId");
        this.moduleId = moduleId;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setTitle(String title) {
        Objects.requireNonNull(title, "title");
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Objects.requireNonNull(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.moduleId);
        parcel.writeString(this.title);
        parcel.writeString(this.descr);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.order);
        parcel.writeInt(this.drip_sequence);
        // The boolean is written as 1 or 0 because createFromParcel reads this slot with readInt.
        parcel.writeInt(this.isCompleted ? 1 : 0);
    }
}

/*
 * Holds the TrackInfo entries parsed from a reply's "data" array. Gson sets the public field by
 * reflection, so the field stays null if that key is missing.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ItemTrackInfoResponse {

    @SerializedName("data")
    public List<TrackInfo> infoList;

    /**
     * When infoList is unset, hands "infoList" to Intrinsics.throwUninitializedPropertyAccessException, then returns null.
     */
    public final List<TrackInfo> getInfoList() {
        List<TrackInfo> list = this.infoList;
        if (list != null) {
            return list;
        }
        // Throws, so a caller never gets a null list from this getter.
        Intrinsics.throwUninitializedPropertyAccessException("infoList");
        return null;
    }

    public final void setInfoList(List<TrackInfo> list) {
        Objects.requireNonNull(list, "list");
        this.infoList = list;
    }
}

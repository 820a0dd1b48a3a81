package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SummitResponse {
    @SerializedName("data")
    public List<Summit> summitList;

    /**
     * The list is returned only when the field is set. Otherwise Intrinsics.throwUninitializedPropertyAccessException receives the field name,
     * and null follows if that call returns.
     */
    public final List<Summit> getSummitList() {
        List<Summit> list = this.summitList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("summitList");
        return null;
    }

    public final void setSummitList(List<Summit> list) {
        Objects.requireNonNull(list, "list");
        this.summitList = list;
    }
}

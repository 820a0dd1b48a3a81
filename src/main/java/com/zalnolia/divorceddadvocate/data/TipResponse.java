package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TipResponse {
    /**
     * The field is public, so it can be assigned without the setter's Objects.requireNonNull call. A null then
     * reaches the getter's Intrinsics.throwUninitializedPropertyAccessException path.
     */
    @SerializedName("data")
    public List<Tip> tipList;

    public final List<Tip> getTipList() {
        List<Tip> list = this.tipList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tipList");
        return null;
    }

    public final void setTipList(List<Tip> list) {
        Objects.requireNonNull(list, "list");
        this.tipList = list;
    }
}

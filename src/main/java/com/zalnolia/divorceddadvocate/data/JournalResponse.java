/*
 * Wraps the journal list that sits under the "data" key of a JSON response.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class JournalResponse {
    /**
     * The field is public and unset until Gson fills it, so it stays null when the response has no
     * "data" key.
     */
    @SerializedName("data")
    public List<Journal> journalList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "journalList".
     */
    public final List<Journal> getJournalList() {
        List<Journal> list = this.journalList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("journalList");
        return null;
    }

    /**
     * Rejects null with a NullPointerException naming "list".
     */
    public final void setJournalList(List<Journal> list) {
        Objects.requireNonNull(list, "list");
        this.journalList = list;
    }
}

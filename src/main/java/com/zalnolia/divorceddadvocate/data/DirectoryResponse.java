/*
 * Holds the Directory list that Gson reads from the "data" array of a reply. The list is stored in
 * a public field that parsing sets without the setter.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class DirectoryResponse {

    @SerializedName("data")
    public List<Directory> directoryList;

    /**
     * If directoryList is unset, passes "directoryList" to Intrinsics.throwUninitializedPropertyAccessException and returns null.
     */
    public final List<Directory> getDirectoryList() {
        List<Directory> list = this.directoryList;
        if (list != null) {
            return list;
        }
        // The call throws, so the getter returns either the list or an
        // UninitializedPropertyAccessException, never null.
        Intrinsics.throwUninitializedPropertyAccessException("directoryList");
        return null;
    }

    public final void setDirectoryList(List<Directory> list) {
        Objects.requireNonNull(list, "list");
        this.directoryList = list;
    }
}

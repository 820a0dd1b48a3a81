/*
 * Holds the resource list from a response's "data" array. Reading the list while it is null throws
 * UninitializedPropertyAccessException, and writing null throws NullPointerException.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceResponse {
    @SerializedName("data")
    public List<Resource> resourceList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "resourceList".
     */
    public final List<Resource> getResourceList() {
        List<Resource> list = this.resourceList;
        if (list != null) {
            return list;
        }
        // Always throws; the unreachable null return only gives Java a return statement on this
        // path.
        Intrinsics.throwUninitializedPropertyAccessException("resourceList");
        return null;
    }

    public final void setResourceList(List<Resource> list) {
        Objects.requireNonNull(list, "list");
        this.resourceList = list;
    }
}

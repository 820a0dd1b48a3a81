/*
 * Wraps the Welcome list from the JSON key "data". The setter stores a non-null list after
 * Objects.requireNonNull, and the getter reports a field left null through the Kotlin
 * uninitialized-property intrinsic.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class WelcomeResponse {
    @SerializedName("data")
    public List<Welcome> welcomeItems;

    /**
     * Returns the items when set; otherwise Intrinsics.throwUninitializedPropertyAccessException receives "welcomeItems" and null follows.
     */
    public final List<Welcome> getWelcomeItems() {
        List<Welcome> list = this.welcomeItems;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("welcomeItems");
        // This return is needed only for compilation.
        // Intrinsics.throwUninitializedPropertyAccessException throws instead of returning.
        return null;
    }

    public final void setWelcomeItems(List<Welcome> list) {
        Objects.requireNonNull(list, "list");
        this.welcomeItems = list;
    }
}

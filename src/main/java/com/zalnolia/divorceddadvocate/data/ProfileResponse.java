/*
 * Holds the profile list from a response's "data" array. An unset list makes the getter throw
 * UninitializedPropertyAccessException, and a null argument makes the setter throw
 * NullPointerException.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileResponse {
    @SerializedName("data")
    public List<Profile> profileList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "profileList".
     */
    public final List<Profile> getProfileList() {
        List<Profile> list = this.profileList;
        if (list != null) {
            return list;
        }
        // The call always throws, so the null return is never reached; Java still needs a return
        // on this path.
        Intrinsics.throwUninitializedPropertyAccessException("profileList");
        return null;
    }

    public final void setProfileList(List<Profile> list) {
        Objects.requireNonNull(list, "list");
        this.profileList = list;
    }
}

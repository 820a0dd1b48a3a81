/*
 * Models a reply whose "data" array becomes a list of Audio items, which Gson writes straight into
 * the public field.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class AudioResponse {

    @SerializedName("data")
    public List<Audio> audioList;

    /**
     * When audioList is unset, passes "audioList" to Intrinsics.throwUninitializedPropertyAccessException and then returns null.
     */
    public final List<Audio> getAudioList() {
        List<Audio> list = this.audioList;
        if (list != null) {
            return list;
        }
        // This call throws UninitializedPropertyAccessException, so the return null after it only
        // satisfies the compiler, and a reply without "data" fails at first access.
        Intrinsics.throwUninitializedPropertyAccessException("audioList");
        return null;
    }

    public final void setAudioList(List<Audio> list) {
        Objects.requireNonNull(list, "list");
        this.audioList = list;
    }
}

/*
 * Holds the one member parsed from a response whose "data" key is a single object. The getter
 * throws UninitializedPropertyAccessException while the field is null, and the setter rejects
 * null.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class MemberResponse {
    /**
     * Holds one Member, not a list.
     */
    @SerializedName("data")
    public Member memberAccount;

    /**
     * Returns the member when set; otherwise Intrinsics.throwUninitializedPropertyAccessException
     * receives "memberAccount".
     */
    public final Member getMemberAccount() {
        Member member = this.memberAccount;
        if (member != null) {
            return member;
        }
        // The Kotlin runtime call always throws, so the null return below is never reached; it
        // only gives Java a return on this path.
        Intrinsics.throwUninitializedPropertyAccessException("memberAccount");
        return null;
    }

    /**
     * Objects.requireNonNull throws NullPointerException with the message "member" for a null
     * argument, before the field changes.
     */
    public final void setMemberAccount(Member member) {
        Objects.requireNonNull(member, "member");
        this.memberAccount = member;
    }
}

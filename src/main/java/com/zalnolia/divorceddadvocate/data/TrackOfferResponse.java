/*
 * Wraps a single TrackOffer from the JSON key "data". The public field accepts any value,
 * including null, while the setter rejects null under the name "trackOffer".
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TrackOfferResponse {
    @SerializedName("data")
    public TrackOffer offer;

    /**
     * Returns the offer when set; otherwise Intrinsics.throwUninitializedPropertyAccessException receives "offer" before null is returned.
     */
    public final TrackOffer getOffer() {
        TrackOffer trackOffer = this.offer;
        if (trackOffer != null) {
            return trackOffer;
        }
        Intrinsics.throwUninitializedPropertyAccessException("offer");
        // The intrinsic above throws, so control does not reach this return. It is here because
        // Java needs a return after a void call.
        return null;
    }

    public final void setOffer(TrackOffer trackOffer) {
        Objects.requireNonNull(trackOffer, "trackOffer");
        this.offer = trackOffer;
    }
}

package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import qa.g_2;

public final class TrackOfferResponse {
    @c_2("data")
    public TrackOffer offer;

    /**
     * Returns the offer when set; otherwise g_2.q receives "offer" before null is returned.
     */
    public final TrackOffer getOffer() {
        TrackOffer trackOffer = this.offer;
        if (trackOffer != null) {
            return trackOffer;
        }
        g_2.q("offer");
        return null;
    }

    public final void setOffer(TrackOffer trackOffer) {
        g_2.e(trackOffer, "<set-?>");
        this.offer = trackOffer;
    }
}

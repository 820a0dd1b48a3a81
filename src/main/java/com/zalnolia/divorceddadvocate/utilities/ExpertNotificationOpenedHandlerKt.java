package com.zalnolia.divorceddadvocate.utilities;

/**
 * Holds only a private log tag; no member here reads it.
 */
public final class ExpertNotificationOpenedHandlerKt {
    private static final String TAG = "ExpertNotificationOpenedHandler";
}

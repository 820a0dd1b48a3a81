/*
 * Wraps the top-level JSON reply whose "data" object holds the AppSetup record. The field is
 * public so Gson can fill it by reflection without calling the setter.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class AppSetupResponse {

    @SerializedName("data")
    public AppSetup setupApp;

    /**
     * Returns setupApp if set; otherwise passes the name "setupApp" to Intrinsics.throwUninitializedPropertyAccessException and then returns
     * null.
     */
    public final AppSetup getSetupApp() {
        AppSetup appSetup = this.setupApp;
        if (appSetup != null) {
            return appSetup;
        }
        // This call throws UninitializedPropertyAccessException, so a reply parsed without "data"
        // fails here instead of passing null on.
        Intrinsics.throwUninitializedPropertyAccessException("setupApp");
        return null;
    }

    public final void setSetupApp(AppSetup appSetup) {
        Objects.requireNonNull(appSetup, "appSetup");
        this.setupApp = appSetup;
    }
}

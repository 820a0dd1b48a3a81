package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import qa.g_2;

public final class AppSetupResponse {

    /**
     * Public, so callers can assign it directly without going through setSetupApp.
     */
    @c_2("data")
    public AppSetup setupApp;

    /**
     * Returns setupApp if set; otherwise passes the name "setupApp" to g_2.q and then returns
     * null.
     */
    public final AppSetup getSetupApp() {
        AppSetup appSetup = this.setupApp;
        if (appSetup != null) {
            return appSetup;
        }
        g_2.q("setupApp");
        return null;
    }

    public final void setSetupApp(AppSetup appSetup) {
        g_2.e(appSetup, "<set-?>");
        this.setupApp = appSetup;
    }
}

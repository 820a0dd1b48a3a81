/*
 * Keeps app-wide settings in static fields: fixed build flags, a contact address, a version
 * string, and mutable server, home-label and demo-launched values. The singleton's instance
 * getters and setters read and write these static fields.
 */
package com.zalnolia.divorceddadvocate.utilities;

import com.zalnolia.divorceddadvocate.api.ApiRoutes;

/**
 * Application Type
 * <p>
 *   Class used to hold App Type variables.
 * </p>
 *
 */
public final class AppType {
    private AppType() {}

    public static final AppType INSTANCE = new AppType();

    public static final boolean CHANGETYPE = false;
    public static final boolean ISUPGRADE = true;
    public static final boolean ISDEMO = false;

    /**
     * Defaults to PROD; setAPPSERVER changes it for every caller in the process.
     */
    public static ApiRoutes.Server APPSERVER = ApiRoutes.Server.PROD;
    public final ApiRoutes.Server getAPPSERVER() { return APPSERVER; }
    public final void setAPPSERVER(ApiRoutes.Server server) { APPSERVER = server; }

    public static final String EXPERT_EMAIL = "expert@support.example";

    public static final String ACTIONERA_APP_VERSION = "8.0.1";

    /**
     * Home buttons
     * <p>
     *     Left and right home button labels, taken from the first two entries of Constants.HOMEBTNS.
     * </p>
     */
    public static String LT_HOME_BTN = Constants.INSTANCE.getHOMEBTNS()[0];
    public final String getLT_HOME_BTN() { return LT_HOME_BTN; }
    public final void setLT_HOME_BTN(String value) { LT_HOME_BTN = value; }
    /**
     * Both labels are copied once, when this class initializes, so later setHOMEBTNS calls leave
     * them unchanged; the default array gives Track and Topics.
     */
    public static String RT_HOME_BTN = Constants.INSTANCE.getHOMEBTNS()[1];
    public final String getRT_HOME_BTN() { return RT_HOME_BTN; }
    public final void setRT_HOME_BTN(String value) { RT_HOME_BTN = value; }

    /**
     * Starts false each time the class loads and changes only through setDemoLaunched.
     */
    private static boolean isDemoLaunched = false;
    public final boolean isDemoLaunched() {
        return isDemoLaunched;
    }
    public final void setDemoLaunched(boolean isDemoLaunched) {
        AppType.isDemoLaunched = isDemoLaunched;
    }
}

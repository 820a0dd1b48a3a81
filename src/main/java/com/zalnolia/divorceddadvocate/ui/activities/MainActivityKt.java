package com.zalnolia.divorceddadvocate.ui.activities;

/**
 * These constants are separate copies of MainActivity's; changing one set does not change the
 * other.
 */
public final class MainActivityKt {
    private static final String TAG = "MainActivity";

    //Number of the Tabs used by Main Activity
    private static final int TAB_NUMBER = 5;
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private static final int DAYS_FOR_FLEXIBLE_UPDATE = 5;
}

package com.zalnolia.divorceddadvocate.ui.activities;

/**
 * Private constants holding this screen's tag and tab number.
 */
public final class CourseLessonNavigationActivityKt {
    private static final int TAB_NUMBER = 2;

    private static final String TAG = "CourseLessonNavigationActivity";
}

package com.zalnolia.divorceddadvocate.data;

/**
 * Both keys are private and visible only inside this class.
 */
public final class CourseLessonKt {
    private static final String KEY_COURSE_DRIP_SEQUENCE = "drip_sequence";
    private static final String KEY_COURSE_MODULE = "course_module";
}

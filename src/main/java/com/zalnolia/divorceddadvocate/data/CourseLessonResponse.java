package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class CourseLessonResponse {

    /**
     * Public, so the list can be set directly without going through setCourseLessonList.
     */
    @c_2("data")
    public List<CourseLesson> courseLessonList;

    /**
     * Returns courseLessonList if set; otherwise passes "courseLessonList" to g_2.q and returns
     * null.
     */
    public final List<CourseLesson> getCourseLessonList() {
        List<CourseLesson> list = this.courseLessonList;
        if (list != null) {
            return list;
        }
        g_2.q("courseLessonList");
        return null;
    }

    public final void setCourseLessonList(List<CourseLesson> list) {
        g_2.e(list, "<set-?>");
        this.courseLessonList = list;
    }
}

package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class CourseResponse {

    /**
     * Public field, so direct assignment skips setCourseList.
     */
    @c_2("data")
    public List<Course> courseList;

    /**
     * When courseList is null, hands "courseList" to g_2.q, then returns null.
     */
    public final List<Course> getCourseList() {
        List<Course> list = this.courseList;
        if (list != null) {
            return list;
        }
        g_2.q("courseList");
        return null;
    }

    public final void setCourseList(List<Course> list) {
        g_2.e(list, "<set-?>");
        this.courseList = list;
    }
}

package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import qa.g_2;

public final class CourseCodeResponse {

    /**
     * Public, so direct assignment skips setCourse.
     */
    @c_2("data")
    public Course course;

    /**
     * When course is null, passes "course" to g_2.q, then returns null.
     */
    public final Course getCourse() {
        Course course = this.course;
        if (course != null) {
            return course;
        }
        g_2.q("course");
        return null;
    }

    public final void setCourse(Course course) {
        g_2.e(course, "<set-?>");
        this.course = course;
    }
}

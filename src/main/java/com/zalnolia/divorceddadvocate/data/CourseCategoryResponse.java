package com.zalnolia.divorceddadvocate.data;

import b9.c_2;

import java.util.List;

import qa.g_2;

public final class CourseCategoryResponse {

    /**
     * Public, so the list can be assigned directly without going through setCategoryList.
     */
    @c_2("data")
    public List<CourseCategory> categoryList;

    /**
     * Returns categoryList if set; otherwise hands "categoryList" to g_2.q and returns null.
     */
    public final List<CourseCategory> getCategoryList() {
        List<CourseCategory> list = this.categoryList;
        if (list != null) {
            return list;
        }
        g_2.q("categoryList");
        return null;
    }

    public final void setCategoryList(List<CourseCategory> list) {
        g_2.e(list, "<set-?>");
        this.categoryList = list;
    }
}

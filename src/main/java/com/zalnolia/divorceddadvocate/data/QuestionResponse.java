/*
 * Holds the question list from a response's "data" array. The getter throws
 * UninitializedPropertyAccessException when nothing is set, and the setter throws
 * NullPointerException for a null list.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionResponse {
    @SerializedName("data")
    public List<Question> questionList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "questionList".
     */
    public final List<Question> getQuestionList() {
        List<Question> list = this.questionList;
        if (list != null) {
            return list;
        }
        // This throws every time; the following return only gives Java a return on this path.
        Intrinsics.throwUninitializedPropertyAccessException("questionList");
        return null;
    }

    public final void setQuestionList(List<Question> list) {
        Objects.requireNonNull(list, "list");
        this.questionList = list;
    }
}

/*
 * Turns a list of MBTI questions into a JSON answers list: the constructor wraps each question in
 * an MbtiAnswerItem, keeping the input order, and each item reads the question id plus the chosen
 * answer's id and type.
 */
package com.meldenex.social.net.model.request;

import com.meldenex.social.net.model.response.MbtiQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MbtiAnswersRequest {
    @SerializedName("answers")
    final List<MbtiAnswerItem> mAnswers = new ArrayList<>();

    /**
     * Builds one item per question in input order; an empty list gives an empty answers array, and
     * a null list throws NullPointerException.
     */
    public MbtiAnswersRequest(List<MbtiQuestion> questions) {
        for (MbtiQuestion item : questions) {
            mAnswers.add(new MbtiAnswerItem(item));
        }
    }

    public static class MbtiAnswerItem {
        @SerializedName("questionId")
        final int mQuestionId;
        @SerializedName("optionId")
        final int mOptionId;
        @SerializedName("type")
        final String mType;

        public MbtiAnswerItem(MbtiQuestion question) {
            mQuestionId = question.mId;
            // 未答题时候提交默认选项-1
            if (question.mAnswer != null) {
                mOptionId = question.mAnswer.mId;
                mType = question.mAnswer.mType;
            } else {
                mOptionId = -1;
                // The type falls back to an empty string together with the -1 option id.
                mType = "";
            }
        }
    }
}

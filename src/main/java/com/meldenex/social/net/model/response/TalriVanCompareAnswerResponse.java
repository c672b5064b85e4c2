/*
 * Gson response for an answer comparison. The payload carries a score, lists of questions answered
 * by both sides and by the target only, and per-category scores. Its count methods are derived
 * from the list sizes, and getMatchItems filters the category scores.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.CategoryScore;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TalriVanCompareAnswerResponse extends BaseResponse {

    @SerializedName("data")
    protected TalriVanCompareAnswer mData;

    @Override
    public TalriVanCompareAnswer getData() {
        return mData;
    }

    public static class TalriVanCompareAnswer {

        @SerializedName("talrivanScore")
        public int talrivanScore;

        /**
         * The commonAnsweredCount method does not return this parsed field; it returns
         * CollectionUtils.size of commonAnsweredList.
         */
        @SerializedName("commonAnsweredCount")
        private int commonAnsweredCount;

        public int commonAnsweredCount() {
            return CollectionUtils.size(commonAnsweredList);
        }

        @SerializedName("targetOnlyAnsweredCount")
        private int targetOnlyAnsweredCount;

        /**
         * Like commonAnsweredCount, this derives the count from the targetOnlyAnsweredList size
         * rather than from the parsed field.
         */
        public int targetOnlyAnsweredCount() {
            return CollectionUtils.size(targetOnlyAnsweredList);
        }

        @SerializedName("commonAnsweredList")
        public List<QuizQuestion> commonAnsweredList;

        @SerializedName("targetOnlyAnsweredList")
        public List<QuizQuestion> targetOnlyAnsweredList;

        /**
         * Builds a fresh list on each call, keeping items that are non-null, have a non-empty
         * category and have a score above 0. For example, null, an item with an empty category and
         * score 5, an item A with score 0, and an item B with score 3 yield only B. A null source
         * gives an empty list.
         */
        public List<CategoryScore> getMatchItems() {
            List<CategoryScore> result = new ArrayList<>();
            if (mTalrivanItems != null) {
                for (CategoryScore item : mTalrivanItems) {
                    if (item != null && !StringUtil.isEmpty(item.category) && item.categoryTalrivanScore > 0) {
                        result.add(item);
                    }
                }
            }
            return result;
        }

        @SerializedName("talrivanItems")
        public List<CategoryScore> mTalrivanItems;
    }
}

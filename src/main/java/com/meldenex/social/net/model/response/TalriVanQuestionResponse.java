/*
 * Gson response for one page of quiz questions. The payload holds the questions, a more-pages
 * flag, a common-answer count, a score and an answer count, and it can be parcelled. writeToParcel
 * and the Parcel constructor move the five fields in one matching order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TalriVanQuestionResponse extends BaseResponse {

    @SerializedName("data")
    protected TalriVanQuestionsData mData;

    @Override
    public TalriVanQuestionsData getData() {
        return mData;
    }

    /**
     * Has only the Parcel constructor, so Gson creates it without running a constructor and fills
     * the fields straight from JSON.
     */
    public static class TalriVanQuestionsData implements Parcelable {

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is list, flag byte, then the three ints. The Parcel constructor must read in
            // this order, or the int values get swapped between fields.
            dest.writeTypedList(this.mQuestions);
            // The boolean travels as one byte, 1 or 0, and is read back as non-zero.
            dest.writeByte(mHasMore ? (byte) 1 : (byte) 0);
            dest.writeInt(this.mCommonAnsweredCount);
            dest.writeInt(this.mTalriVanScore);
            dest.writeInt(this.mAnsweredCount);
        }

        @SerializedName("list")
        public List<QuizQuestion> mQuestions;

        @SerializedName("hasMore")
        public boolean mHasMore;

        @SerializedName("commonAnsweredCount")
        public int mCommonAnsweredCount;

        @SerializedName("talrivanScore")
        public int mTalriVanScore;

        /**
         * The JSON key is answerCount, not the field name.
         */
        @SerializedName("answerCount")
        public int mAnsweredCount;

        public TalriVanQuestionsData(Parcel in) {
            // QuizQuestion.CREATOR must match the typed list written above. A null list comes back
            // as null.
            this.mQuestions = in.createTypedArrayList(QuizQuestion.CREATOR);
            this.mHasMore = in.readByte() != 0;
            this.mCommonAnsweredCount = in.readInt();
            this.mTalriVanScore = in.readInt();
            this.mAnsweredCount = in.readInt();
        }

        public static final Creator<TalriVanQuestionsData> CREATOR = new Creator<TalriVanQuestionsData>() {
            @Override
            public TalriVanQuestionsData createFromParcel(Parcel source) {
                return new TalriVanQuestionsData(source);
            }

            @Override
            public TalriVanQuestionsData[] newArray(int size) {
                return new TalriVanQuestionsData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

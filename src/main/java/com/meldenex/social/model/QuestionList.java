/*
 * A list of questions together with two limits, read from JSON and passed via Parcel. A leading
 * marker byte records whether the list was null, so a null list and an empty list stay distinct
 * after unparceling.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionList implements Parcelable {

    public QuestionList() {
    }

    public QuestionList(Parcel in) {
        // Marker 0 means the writer had a null list; 1 means a list follows.
        if (in.readByte() == 0) {
            mQuestions = null;
        } else {
            mQuestions = new ArrayList<>();
            in.readList(this.mQuestions, QuestionItem.class.getClassLoader());
        }
        // Both limits come after the list in the reader and in the writer alike.
        mMaxQuestionNum = in.readInt();
        mMaxSelectedQuestionNum = in.readInt();
    }

    public static final Creator<QuestionList> CREATOR = new Creator<QuestionList>() {
        @Override
        public QuestionList createFromParcel(Parcel in) {
            return new QuestionList(in);
        }

        @Override
        public QuestionList[] newArray(int size) {
            return new QuestionList[size];
        }
    };

    @SerializedName("questions")
    public List<QuestionItem> mQuestions;
    @SerializedName("maxQuestionNum")
    public int mMaxQuestionNum;
    @SerializedName("maxSelectedQuestionNum")
    public int mMaxSelectedQuestionNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Example: a null list writes byte 0 and then the two limits, while a list of two items
        // writes byte 1, the list, then the limits.
        if (mQuestions == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(mQuestions);
        }
        dest.writeInt(mMaxQuestionNum);
        dest.writeInt(mMaxSelectedQuestionNum);
    }

}

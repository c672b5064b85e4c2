/*
 * Holds a question, its answer, a hint and a maximum length as JSON-mapped fields that are also
 * written to a Parcel.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer implements Parcelable {
    @SerializedName("question")
    public String mQuestion; // 问题
    @SerializedName("answer")
    public String mAnswer; // 答案
    @SerializedName("hint")
    public String mHint;
    /**
     * Parceled as a plain int. It stays 0 after Gson parsing when the JSON omits maxLen.
     */
    @SerializedName("maxLen")
    public int mMaxLen;// 最大长度

    public QuestionAnswer() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mQuestion);
        dest.writeString(this.mAnswer);
        dest.writeString(this.mHint);
        dest.writeInt(this.mMaxLen);
    }

    /**
     * Reads the question, answer, hint and then maxLen, the exact order writeToParcel writes. Any
     * of the three strings can come back null.
     */
    public QuestionAnswer(Parcel in) {
        this.mQuestion = in.readString();
        this.mAnswer = in.readString();
        this.mHint = in.readString();
        this.mMaxLen = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {
        @Override
        public QuestionAnswer createFromParcel(Parcel source) {
            return new QuestionAnswer(source);
        }

        @Override
        public QuestionAnswer[] newArray(int size) {
            return new QuestionAnswer[size];
        }
    };
}

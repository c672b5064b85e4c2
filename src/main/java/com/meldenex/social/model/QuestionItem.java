/*
 * One question with its id and its default and selected flags. It is filled by Gson or by the
 * four-argument constructor and can be sent across Parcel boundaries.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionItem implements Parcelable {

    public QuestionItem() {
    }

    /**
     * Must mirror writeToParcel: question, id, then the two flags as one byte each, where any
     * non-zero byte reads as true.
     */
    public QuestionItem(Parcel in) {
        mQuestion = in.readString();
        mId = in.readInt();
        mIsDefault = in.readByte() != 0;
        mIsSelected = in.readByte() != 0;
    }

    public static final Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel in) {
            return new QuestionItem(in);
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };

    @SerializedName("question")
    public String mQuestion;
    @SerializedName("questionId")
    public int mId;
    @SerializedName("isDefault")
    public boolean mIsDefault;
    @SerializedName("isSelected")
    public boolean mIsSelected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mQuestion);
        dest.writeInt(mId);
        // Each boolean becomes one byte, 1 or 0, in the same order the Parcel constructor reads
        // them.
        dest.writeByte((byte) (mIsDefault ? 1 : 0));
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    public QuestionItem(String question, int id, boolean isDefault, boolean isSelected) {
        mQuestion = question;
        mId = id;
        mIsDefault = isDefault;
        mIsSelected = isSelected;
    }
}

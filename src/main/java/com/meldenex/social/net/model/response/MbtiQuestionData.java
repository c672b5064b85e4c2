/*
 * Gson and Parcelable holder for the question list under the list key. Each question is parcelled
 * through MbtiQuestion's own writer and rebuilt with its CREATOR.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MbtiQuestionData implements Parcelable {

    @SerializedName("list")
    public List<MbtiQuestion> mQuestions;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only item contents are written, so the reader must use MbtiQuestion.CREATOR. A null list
        // comes back as null.
        dest.writeTypedList(this.mQuestions);
    }

    /**
     * Lets Gson construct the holder before it fills the list from JSON.
     */
    public MbtiQuestionData() {
    }

    public MbtiQuestionData(Parcel in) {
        this.mQuestions = in.createTypedArrayList(MbtiQuestion.CREATOR);
    }

    public static final Creator<MbtiQuestionData> CREATOR = new Creator<MbtiQuestionData>() {
        @Override
        public MbtiQuestionData createFromParcel(Parcel source) {
            return new MbtiQuestionData(source);
        }

        @Override
        public MbtiQuestionData[] newArray(int size) {
            return new MbtiQuestionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Models a quiz question with an id, text, an option list, the option picked by this user and by
 * the other user, and a flag for whether the two picks match. Gson builds it from JSON, and it
 * travels as a Parcelable. Each QuestionOption carries its own selected flag, which
 * getSelectedIndex scans.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizQuestion implements Parcelable {

    @SerializedName("questionId")
    public int mId;

    @SerializedName("questionText")
    public String mQuestion;

    @SerializedName("options")
    public List<QuestionOption> mAnswers;

    @SerializedName("sameOption")
    public boolean mIsSameOption;

    @SerializedName("myUserSelectedOption")
    public QuestionOption mMyAnswer;

    @SerializedName("otherUserSelectedOption")
    public QuestionOption mOtherAnswer;

    /**
     * Returns the position of the first option whose mIsSelected is true, so flags false, true,
     * true give 1. It returns -1 when mAnswers is null or empty or no option is flagged.
     */
    public int getSelectedIndex() {
        if (mAnswers != null) {
            for (int i = 0; i < mAnswers.size(); i++) {
                if (mAnswers.get(i).mIsSelected) {
                    return i;
                }
            }
        }
        return -1;
    }

    public QuizQuestion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.mQuestion);
        // A null option list reads back as null, because createTypedArrayList pairs with
        // writeTypedList.
        dest.writeTypedList(this.mAnswers);
        // A null chosen option is written as a marker, so it reads back as null in the
        // constructor.
        dest.writeParcelable(this.mMyAnswer, flags);
        dest.writeParcelable(this.mOtherAnswer, flags);
        // The match flag is parceled last, after both chosen options, even though it is declared
        // before them. The constructor reads it last as well.
        dest.writeByte(this.mIsSameOption ? (byte) 1 : (byte) 0);
    }

    public QuizQuestion(Parcel in) {
        this.mId = in.readInt();
        this.mQuestion = in.readString();
        this.mAnswers = in.createTypedArrayList(QuestionOption.CREATOR);
        // Each chosen option is rebuilt through QuestionOption's class loader, in the same
        // my-then-other order used by writeToParcel.
        this.mMyAnswer = in.readParcelable(QuestionOption.class.getClassLoader());
        this.mOtherAnswer = in.readParcelable(QuestionOption.class.getClassLoader());
        this.mIsSameOption = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QuizQuestion> CREATOR = new Parcelable.Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel source) {
            return new QuizQuestion(source);
        }

        @Override
        public QuizQuestion[] newArray(int size) {
            return new QuizQuestion[size];
        }
    };

    /**
     * One answer choice, with an id, its text and a flag that marks it as picked.
     */
    public static class QuestionOption implements Parcelable {

        @SerializedName("optionId")
        public int mId;

        @SerializedName("optionText")
        public String mAnswer;

        @SerializedName("isSelected")
        public boolean mIsSelected;

        public QuestionOption() {
        }

        @NonNull
        @Override
        public String toString() {
            // Returns the option text unchanged, so an option shows as its text wherever its
            // string form is used.
            return mAnswer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mId);
            dest.writeString(this.mAnswer);
            // The flag goes out as byte 1 or 0, and any nonzero byte reads back as true.
            dest.writeByte(this.mIsSelected ? (byte) 1 : (byte) 0);
        }

        public QuestionOption(Parcel in) {
            this.mId = in.readInt();
            this.mAnswer = in.readString();
            this.mIsSelected = in.readByte() != 0;
        }

        public static final Parcelable.Creator<QuestionOption> CREATOR = new Parcelable.Creator<QuestionOption>() {
            @Override
            public QuestionOption createFromParcel(Parcel source) {
                return new QuestionOption(source);
            }

            @Override
            public QuestionOption[] newArray(int size) {
                return new QuestionOption[size];
            }
        };
    }
}

/*
 * Gson and Parcelable models for a quiz question and its answer options. A question holds an ID,
 * its text, the option list under the options key and one option under the answer key. Both
 * classes write their fields to a parcel and read them back in the same order through their
 * CREATORs. Neither class declares a no-arg constructor, so Gson creates them without running any
 * constructor.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MbtiQuestion implements Parcelable {
  @SerializedName("id")
  public int mId;

  @SerializedName("content")
  public String mQuestion;

  @SerializedName("options")
  public List<MbtiAnswer> mAnswers;

  /**
   * Uses the same MbtiAnswer type as the option entries, but parses from the separate answer key.
   */
  @SerializedName("answer")
  public MbtiAnswer mAnswer;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.mId);
    dest.writeString(this.mQuestion);
    // The typed list stores only the items' contents, because the reader already knows the type
    // from MbtiAnswer.CREATOR. A null list round-trips as null.
    dest.writeTypedList(this.mAnswers);
    // writeParcelable stores the class name before the contents, and a null answer is written as a
    // null marker, so readParcelable needs a class loader that can resolve MbtiAnswer.
    dest.writeParcelable(this.mAnswer, flags);
  }

  public MbtiQuestion(Parcel in) {
    this.mId = in.readInt();
    this.mQuestion = in.readString();
    this.mAnswers = in.createTypedArrayList(MbtiAnswer.CREATOR);
    this.mAnswer = in.readParcelable(MbtiAnswer.class.getClassLoader());
  }

  public static final Creator<MbtiQuestion> CREATOR = new Creator<MbtiQuestion>() {
    @Override
    public MbtiQuestion createFromParcel(Parcel source) {
      return new MbtiQuestion(source);
    }

    @Override
    public MbtiQuestion[] newArray(int size) {
      return new MbtiQuestion[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * One option: numeric ID, text under content and a type string, parcelled in that order.
   */
  public static class MbtiAnswer implements Parcelable {
    @SerializedName("id")
    public int mId;

    @SerializedName("content")
    public String mAnswer;

    @SerializedName("type")
    public String mType;

    /**
     * Returns the option text, so anything that renders the object through toString shows the
     * content.
     */
    @Override
    @NonNull
    public String toString() {
      return mAnswer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.mId);
      dest.writeString(this.mAnswer);
      dest.writeString(this.mType);
    }

    /**
     * Reads ID, text and type in the order writeToParcel wrote them.
     */
    public MbtiAnswer(Parcel in) {
      this.mId = in.readInt();
      this.mAnswer = in.readString();
      this.mType = in.readString();
    }

    public static final Creator<MbtiAnswer> CREATOR = new Creator<MbtiAnswer>() {
      @Override
      public MbtiAnswer createFromParcel(Parcel source) {
        return new MbtiAnswer(source);
      }

      @Override
      public MbtiAnswer[] newArray(int size) {
        return new MbtiAnswer[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }
  }
}

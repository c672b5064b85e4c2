/*
 * Gson and Parcelable model for a personality result. It holds four float axis scores, display
 * strings, a list of matching types and a match flag. Gson fills the fields from JSON, and
 * writeToParcel and the Parcel constructor carry the same fields across processes in one fixed
 * order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MbtiData implements Parcelable {

  /**
   * The -1 default stays when the key is absent from the JSON, because Gson builds the object
   * through the no-arg constructor, which runs field initializers. This field is private and is
   * read only through getEValue.
   */
  @SerializedName("e")
  private float mEValue = -1.0f;

  public float getEValue() {
    return mEValue;
  }

  @SerializedName("n")
  public float mNValue = -1.0f;

  @SerializedName("f")
  public float mFValue = -1.0f;

  @SerializedName("j")
  public float mJValue = -1.0f;

  @SerializedName("mbtiIcon")
  public String mIcon;

  @SerializedName("nickname")
  public String mName;

  @SerializedName("summary")
  public String mSummary;

  @SerializedName("description")
  public String mDescription;

  @SerializedName("suitableMBTI")
  public List<MbtiMatchItem> mMatchItems;

  @SerializedName("isMatch")
  public boolean mIsMatch;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The parcel order is strings first, then floats, list and flag. It differs from declaration
    // order, and the Parcel constructor must read in exactly this order or every later value
    // shifts.
    dest.writeString(this.mIcon);
    dest.writeString(this.mName);
    dest.writeString(this.mSummary);
    dest.writeString(this.mDescription);
    dest.writeFloat(this.mEValue);
    dest.writeFloat(this.mNValue);
    dest.writeFloat(this.mFValue);
    dest.writeFloat(this.mJValue);
    // A null list is written as length -1, and createTypedArrayList returns null for it, so null
    // survives the round trip.
    dest.writeTypedList(this.mMatchItems);
    // Parcel has no boolean writer here, so the flag is stored as one byte, 1 or 0, and read back
    // as non-zero.
    dest.writeByte(this.mIsMatch ? (byte) 1 : (byte) 0);
  }

  public MbtiData() {
  }

  public MbtiData(Parcel in) {
    this.mIcon = in.readString();
    this.mName = in.readString();
    this.mSummary = in.readString();
    this.mDescription = in.readString();
    this.mEValue = in.readFloat();
    this.mNValue = in.readFloat();
    this.mFValue = in.readFloat();
    this.mJValue = in.readFloat();
    this.mMatchItems = in.createTypedArrayList(MbtiMatchItem.CREATOR);
    this.mIsMatch = in.readByte() != 0;
  }

  public static final Creator<MbtiData> CREATOR = new Creator<MbtiData>() {
    @Override
    public MbtiData createFromParcel(Parcel source) {
      return new MbtiData(source);
    }

    @Override
    public MbtiData[] newArray(int size) {
      return new MbtiData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}

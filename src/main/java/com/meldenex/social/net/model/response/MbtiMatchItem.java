/*
 * Gson and Parcelable model for one matching type: name, icon and type strings. It writes them to
 * a parcel in that order and reads them back in the same order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MbtiMatchItem implements Parcelable {

  @SerializedName("nickname")
  public String mName;

  @SerializedName("mbtiIcon")
  public String mIcon;

  @SerializedName("type")
  public String type;

  /**
   * Name, icon, type: the Parcel constructor must read in this same sequence, or the strings land
   * in the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.mName);
    dest.writeString(this.mIcon);
    dest.writeString(this.type);
  }

  /**
   * Needed by Gson, and leaves all three strings null until the JSON or a parcel fills them.
   */
  public MbtiMatchItem() {
  }

  public MbtiMatchItem(Parcel in) {
    this.mName = in.readString();
    this.mIcon = in.readString();
    this.type = in.readString();
  }

  public static final Creator<MbtiMatchItem> CREATOR = new Creator<MbtiMatchItem>() {
    @Override
    public MbtiMatchItem createFromParcel(Parcel source) {
      return new MbtiMatchItem(source);
    }

    @Override
    public MbtiMatchItem[] newArray(int size) {
      return new MbtiMatchItem[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}

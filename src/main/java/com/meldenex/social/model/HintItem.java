/*
 * Pairs a hint text with a type string, mapped from JSON by Gson and flattened to a Parcel as two
 * strings.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HintItem implements Parcelable {
    @SerializedName("hint")
    public String mHint;
    @SerializedName("type")
    public String mType;

    public HintItem(String hint, String type) {
        mHint = hint;
        mType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mHint);
        dest.writeString(this.mType);
    }

    /**
     * Reads the hint and then the type, the order writeToParcel uses. Both fields are strings, so
     * a swapped order would not fail; it would silently exchange their values.
     */
    public HintItem(Parcel in) {
        this.mHint = in.readString();
        this.mType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HintItem> CREATOR = new Creator<HintItem>() {
        @Override
        public HintItem createFromParcel(Parcel source) {
            return new HintItem(source);
        }

        @Override
        public HintItem[] newArray(int size) {
            return new HintItem[size];
        }
    };
}

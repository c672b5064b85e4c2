/*
 * Carries a numbered area, a code and a name, read from JSON by Gson and passed between Android
 * components as a Parcelable. Through Named it exposes its name, so name-based code can treat it
 * like Region2.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Area implements Parcelable, Named {
    @SerializedName("code")
    public int mCode;
    @SerializedName("name")
    public String mName;

    /**
     * Reads in the same order writeToParcel writes: the int code, then the name. Changing one
     * order without the other misreads the parcel.
     */
    public Area(Parcel in) {
        mCode = in.readInt();
        mName = in.readString();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}

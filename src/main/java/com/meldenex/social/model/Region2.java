/*
 * Holds a coded, named region with the Area entries inside it, parsed by Gson and passed as a
 * Parcelable. Like Area, it implements Named, so both levels share name lookup.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Region2 implements Parcelable, Named {
    @SerializedName("code")
    public int mCode;
    @SerializedName("name")
    public String mName;
    @SerializedName("areas")
    public List<Area> mAreas;

    public Region2(Parcel in) {
        mCode = in.readInt();
        mName = in.readString();
        // readList fills a supplied list, so the list is created empty first. A null mAreas on the
        // writing side comes back here as an empty list.
        mAreas = new ArrayList<>();
        // The Area class loader lets the parcel resolve the Area elements that writeList tagged
        // with their class.
        in.readList(mAreas, Area.class.getClassLoader());
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mName);
        dest.writeList(mAreas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Region2> CREATOR = new Parcelable.Creator<Region2>() {
        @Override
        public Region2 createFromParcel(Parcel source) {
            return new Region2(source);
        }

        @Override
        public Region2[] newArray(int size) {
            return new Region2[size];
        }
    };
}

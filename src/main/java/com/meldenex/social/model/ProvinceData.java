/*
 * A province with its code, name and list of cities, filled by Gson from the code, name and cities
 * keys and passed between components as a Parcelable. Its name is exposed through Named.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProvinceData implements Parcelable, Named {

    /**
     * Reads the fields in the order writeToParcel writes them: code, name, then cities. The list
     * is created before readList because readList only adds to an existing list.
     */
    public ProvinceData(Parcel in) {
        mCode = in.readInt();
        mName = in.readString();
        mCities = new ArrayList<>();
        in.readList(mCities, Region2.class.getClassLoader());
    }

    public static final Creator<ProvinceData> CREATOR = new Creator<ProvinceData>() {
        @Override
        public ProvinceData createFromParcel(Parcel in) {
            return new ProvinceData(in);
        }

        @Override
        public ProvinceData[] newArray(int size) {
            return new ProvinceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCode);
        dest.writeString(mName);
        // Must stay paired with the readList call in the constructor, which loads the elements
        // with Region2's class loader.
        dest.writeList(mCities);
    }

    @SerializedName("code")
    public int mCode;
    @SerializedName("name")
    public String mName;
    @SerializedName("cities")
    public List<Region2> mCities;

    @Override
    public String getName() {
        return mName;
    }
}

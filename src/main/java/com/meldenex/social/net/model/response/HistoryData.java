/*
 * Holds a title, a list of user profiles and three counters parsed by Gson, and is Parcelable so
 * it can pass between components. The Parcel layout puts the three ints first, then the title,
 * then the profile list, which differs from the declaration order. writeToParcel and the Parcel
 * constructor must therefore change together.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.model.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryData implements Parcelable {
    @SerializedName("title")
    public String mTitle;

    @SerializedName("accountInfos")
    public List<UserProfile> mAccountInfos;

    @SerializedName("viewCount")
    public int mViewCount;

    @SerializedName("sayHiCount")
    public int mSayHiCount;

    @SerializedName("exchangeAlbumCount")
    public int mExchangeAlbumCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mViewCount);
        dest.writeInt(this.mSayHiCount);
        dest.writeInt(this.mExchangeAlbumCount);
        dest.writeString(this.mTitle);
        // Each UserProfile is written by its own writeToParcel and read back through
        // UserProfile.CREATOR; a null list is read back as null.
        dest.writeTypedList(this.mAccountInfos);
    }

    public HistoryData() {
    }

    public HistoryData(Parcel in) {
        this.mViewCount = in.readInt();
        this.mSayHiCount = in.readInt();
        this.mExchangeAlbumCount = in.readInt();
        this.mTitle = in.readString();
        this.mAccountInfos = in.createTypedArrayList(UserProfile.CREATOR);
    }

    public static final Parcelable.Creator<HistoryData> CREATOR = new Parcelable.Creator<HistoryData>() {
        @Override
        public HistoryData createFromParcel(Parcel source) {
            return new HistoryData(source);
        }

        @Override
        public HistoryData[] newArray(int size) {
            return new HistoryData[size];
        }
    };
}

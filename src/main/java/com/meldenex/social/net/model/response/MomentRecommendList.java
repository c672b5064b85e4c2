/*
 * Holds one page of the recommendation feed: mixed feed items, a has-more flag defaulting to true,
 * an endTime value and tab names. The whole page can be parceled.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MomentRecommendList implements Parcelable {

    @SerializedName("list")
    public List<MomentRecommendListData> mMomentList;

    @SerializedName("hasMore")
    public boolean hasMore = true;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("tabs")
    public List<String> tabs;

    public MomentRecommendList() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Items are written one by one with a type tag through writeValue, so each
        // MomentRecommendListData parcels itself.
        dest.writeList(this.mMomentList);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeLong(this.endTime);
        dest.writeStringList(this.tabs);
    }

    public MomentRecommendList(Parcel in) {
        // readList fills an existing list, so it is created first; the class loader lets each
        // tagged item be rebuilt as MomentRecommendListData.
        this.mMomentList = new ArrayList<MomentRecommendListData>();
        in.readList(this.mMomentList, MomentRecommendListData.class.getClassLoader());
        this.hasMore = in.readByte() != 0;
        this.endTime = in.readLong();
        // Read order mirrors writeToParcel: list, has-more byte, endTime, then tabs.
        this.tabs = in.createStringArrayList();
    }

    public static final Creator<MomentRecommendList> CREATOR = new Creator<MomentRecommendList>() {
        @Override
        public MomentRecommendList createFromParcel(Parcel source) {
            return new MomentRecommendList(source);
        }

        @Override
        public MomentRecommendList[] newArray(int size) {
            return new MomentRecommendList[size];
        }
    };
}

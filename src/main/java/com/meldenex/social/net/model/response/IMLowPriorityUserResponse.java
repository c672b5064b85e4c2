/*
 * Gson response whose data field carries a list of user IDs, wrapped in a Parcelable holder so the
 * list can travel in a Bundle or Intent.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IMLowPriorityUserResponse extends BaseResponse {

    @SerializedName("data")
    protected IMLowPriorityUserData mData;

    @Override
    public IMLowPriorityUserData getData() {
        return mData;
    }

    /**
     * Payload holder; the public no-arg constructor serves Gson, the Parcel constructor serves
     * CREATOR.
     */
    public static class IMLowPriorityUserData implements Parcelable {

        @SerializedName("userIds")
        public ArrayList<Long> mUserIds;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList stores each Long with its type tag, and a null list is written as length
            // -1, which readArrayList turns back into null.
            dest.writeList(this.mUserIds);
        }

        public IMLowPriorityUserData() {
        }

        public static final Creator<IMLowPriorityUserData> CREATOR = new Creator<IMLowPriorityUserData>() {
            @Override
            public IMLowPriorityUserData createFromParcel(Parcel source) {
                return new IMLowPriorityUserData(source);
            }

            @Override
            public IMLowPriorityUserData[] newArray(int size) {
                return new IMLowPriorityUserData[size];
            }
        };

        public IMLowPriorityUserData(Parcel in) {
            // Long's class loader is the boot loader, which is enough to rebuild the boxed values
            // written by writeList.
            this.mUserIds = in.readArrayList(Long.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

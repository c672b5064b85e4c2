/*
 * Gson and Parcelable holder for the profile list under the accountInfos key. Each profile is
 * parcelled by its own writer and rebuilt with UserProfile.CREATOR.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.model.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TalriVanCommonData implements Parcelable {

    @SerializedName("accountInfos")
    public List<UserProfile> mAccountInfos;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list stores item contents only, so the reader must pass UserProfile.CREATOR. A
        // null list round-trips as null.
        dest.writeTypedList(this.mAccountInfos);
    }

    /**
     * Lets Gson construct the holder before filling the list.
     */
    public TalriVanCommonData() {
    }

    public TalriVanCommonData(Parcel in) {
        this.mAccountInfos = in.createTypedArrayList(UserProfile.CREATOR);
    }

    public static final Creator<TalriVanCommonData> CREATOR = new Creator<TalriVanCommonData>() {
        @Override
        public TalriVanCommonData createFromParcel(Parcel source) {
            return new TalriVanCommonData(source);
        }

        @Override
        public TalriVanCommonData[] newArray(int size) {
            return new TalriVanCommonData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

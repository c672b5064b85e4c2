/*
 * Extends MomentData with an id, a limit object and a user profile read from JSON. It also extends
 * the superclass's Parcel format by appending these three after its fields. CREATOR rebuilds
 * instances through the Parcel constructor, which first lets MomentData read its own part.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.model.UserProfile;
import com.google.gson.annotations.SerializedName;

public class PelnoVelUser extends MomentData implements Parcelable {
    @SerializedName("pelnoVelId")
    public long pelnoVelId;
    @SerializedName("drawLimitResp")
    public PelnoVelCnt drawLimitResp;
    @SerializedName("accountVo")
    public UserProfile profileUserInfo;

    /**
     * Write order must match the Parcel constructor: superclass fields first, then pelnoVelId,
     * drawLimitResp, profileUserInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(pelnoVelId);
        dest.writeParcelable(drawLimitResp, flags);
        dest.writeParcelable(profileUserInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PelnoVelUser() {
    }

    /**
     * super(in) must run first, because the superclass fields sit at the front of the Parcel.
     */
    public PelnoVelUser(Parcel in) {
        super(in);
        this.pelnoVelId = in.readLong();
        // Either object may be null: writeParcelable records a null, and readParcelable returns
        // null for it.
        this.drawLimitResp = in.readParcelable(PelnoVelCnt.class.getClassLoader());
        this.profileUserInfo = in.readParcelable(UserProfile.class.getClassLoader());
    }

    public static final Creator<PelnoVelUser> CREATOR = new Creator<PelnoVelUser>() {
        @Override
        public PelnoVelUser createFromParcel(Parcel source) {
            return new PelnoVelUser(source);
        }

        @Override
        public PelnoVelUser[] newArray(int size) {
            return new PelnoVelUser[size];
        }
    };
}

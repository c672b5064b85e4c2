/*
 * Holds JSON-mapped user and session data: identity, phone, token, messaging IDs, avatars, gender,
 * profile and success flags, a message and a default tab name. Gson fills the fields, and
 * Parcelable lets the whole record be passed between Android components. Most fields are
 * package-private and read through getters. The only mutators are setNickname, the three chained
 * avatar setters and clearNeedCompleteProfile. getDefaultTab turns the stored string into a
 * Configs.DefaultTab value and falls back to UNKNOWN.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.Configs;
import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {
    @SerializedName("gender")
    public int mGender;
    @SerializedName("nickname")
    @Nullable
    String mNickname;
    @SerializedName("rawAvatar")
    @Nullable
    AlbumData mRawAvatar;
    @SerializedName("isDefaultAvatar")
    boolean mIsDefaultAvatar;
    @SerializedName("animeAvatar")
    @Nullable
    AlbumData mAnimeAvatar;
    @SerializedName("isSuccess")
    boolean mIsSuccess;
    @SerializedName("mobile")
    @Nullable
    String mMobile;
    @SerializedName("token")
    @Nullable
    String mToken;
    @SerializedName("msg")
    @Nullable
    String mMsg;
    @SerializedName("userId")
    long mUserId;
    @SerializedName("needCompleteProfile")
    private boolean mNeedCompleteProfile;
    @SerializedName("imUserId")
    @Nullable
    String mImUserId;
    @SerializedName("imUserSig")
    @Nullable
    String mImUserSig;
    @SerializedName("unionId")
    @Nullable
    String mWechatUnionId;
    @SerializedName("openId")
    @Nullable
    String mWechatOpenId;
    /**
     * Stored as a raw string; getDefaultTab maps it to the enum on each call.
     */
    @SerializedName("defaultTab")
    @Nullable
    String defaultTab;

    public UserInfo() {
    }

    public AlbumData getAnimeAvatar() {
        return this.mAnimeAvatar;
    }

    public Configs.DefaultTab getDefaultTab() {
        // valueOf throws NullPointerException for a null name and IllegalArgumentException for a
        // name that matches no constant, and both are caught. A missing or unrecognized tab
        // therefore yields UNKNOWN; for example, "ABC" matching no constant returns UNKNOWN.
        try {
            return Configs.DefaultTab.valueOf(this.defaultTab);
        } catch (Exception e) {
            return Configs.DefaultTab.UNKNOWN;
        }
    }

    public String getImUserId() {
        return this.mImUserId;
    }

    public String getImUserSig() {
        return this.mImUserSig;
    }

    public String getMobile() {
        return this.mMobile;
    }

    public String getMsg() {
        return this.mMsg;
    }

    public String getNickname() {
        return this.mNickname;
    }

    public AlbumData getRawAvatar() {
        return this.mRawAvatar;
    }

    public String getToken() {
        return this.mToken;
    }

    public long getUserId() {
        return this.mUserId;
    }

    public String getWechatOpenId() {
        return this.mWechatOpenId;
    }

    public String getWechatUnionId() {
        return this.mWechatUnionId;
    }

    public boolean isDefaultAvatar() {
        return this.mIsDefaultAvatar;
    }

    public boolean isMale() {
        // Only gender code 1 counts as male. Any other value returns false, including the 0 left
        // when the JSON omits gender.
        return this.mGender == 1;
    }

    public boolean isNeedCompleteProfile() {
        return this.mNeedCompleteProfile;
    }

    public boolean isSuccess() {
        return this.mIsSuccess;
    }

    public void setNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    /**
     * Only lowers the flag; in this class, only Gson or a Parcel can set it true again.
     */
    public void clearNeedCompleteProfile() {
        this.mNeedCompleteProfile = false;
    }

    /**
     * Returns this so avatar setters can be chained, e.g.
     * info.setRawAvatar(a).setDefaultAvatar(false).
     */
    @NonNull
    public UserInfo setAnimeAvatar(AlbumData mAnimeAvatar) {
        this.mAnimeAvatar = mAnimeAvatar;
        return this;
    }

    @NonNull
    public UserInfo setDefaultAvatar(boolean mIsDefaultAvatar) {
        this.mIsDefaultAvatar = mIsDefaultAvatar;
        return this;
    }

    @NonNull
    public UserInfo setRawAvatar(AlbumData mRawAvatar) {
        this.mRawAvatar = mRawAvatar;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order differs from the field declaration order. Only its match with the Parcel
        // constructor matters.
        dest.writeString(this.mMobile);
        dest.writeString(this.mToken);
        dest.writeLong(this.mUserId);
        dest.writeString(this.mNickname);
        // writeParcelable stores the AlbumData class name with its data and writes a null marker
        // for a missing avatar, so readParcelable can return null.
        dest.writeParcelable(this.mRawAvatar, flags);
        // Booleans travel as one byte, 1 or 0, and are read back as nonzero for true.
        dest.writeByte((byte) (this.mIsDefaultAvatar ? 1 : 0));
        dest.writeParcelable(this.mAnimeAvatar, flags);
        dest.writeByte((byte) (this.mIsSuccess ? 1 : 0));
        dest.writeByte((byte) (this.mNeedCompleteProfile ? 1 : 0));
        dest.writeString(this.mImUserId);
        dest.writeString(this.mImUserSig);
        dest.writeString(this.mMsg);
        dest.writeInt(this.mGender);
        dest.writeString(this.mWechatUnionId);
        dest.writeString(this.mWechatOpenId);
        dest.writeString(this.defaultTab);
    }

    /**
     * Reads the sixteen fields in the same order writeToParcel writes them. Any reordering on one
     * side misaligns every later read.
     */
    public UserInfo(@NonNull Parcel in) {
        this.mMobile = in.readString();
        this.mToken = in.readString();
        this.mUserId = in.readLong();
        this.mNickname = in.readString();
        // The AlbumData class loader lets readParcelable find the class named in the parcel.
        this.mRawAvatar = in.readParcelable(AlbumData.class.getClassLoader());
        this.mIsDefaultAvatar = in.readByte() != 0;
        this.mAnimeAvatar = in.readParcelable(AlbumData.class.getClassLoader());
        this.mIsSuccess = in.readByte() != 0;
        this.mNeedCompleteProfile = in.readByte() != 0;
        this.mImUserId = in.readString();
        this.mImUserSig = in.readString();
        this.mMsg = in.readString();
        this.mGender = in.readInt();
        this.mWechatUnionId = in.readString();
        this.mWechatOpenId = in.readString();
        this.defaultTab = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @NonNull
        @Override
        public UserInfo createFromParcel(@NonNull Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}

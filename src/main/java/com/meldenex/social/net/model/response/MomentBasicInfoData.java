/*
 * Gson and Parcelable model for a moment author's profile and follow status. The follow status is
 * mirrored in the shared CacheRegistry.followStatuses map, keyed by user ID. Reads refresh the
 * field from that map, setFollowStatus writes both, and updateCacheFollowStatus writes back only
 * entries the map already holds. Profile fields and the status cross process boundaries through
 * writeToParcel and the Parcel constructor in one matching order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import app.privacy.CacheRegistry;

import java.util.List;
import java.util.Map;

public class MomentBasicInfoData implements Parcelable {

  {
    // Runs for every constructor, so a status key missing from the JSON leaves FOLLOW_NONE. An
    // explicit JSON null still sets the field to null, which is why the null checks below are
    // needed.
    this.mFollowStatus = FollowStatus.FOLLOW_NONE;
  }

  @SerializedName("followStatus")
  FollowStatus mFollowStatus;

  /**
   * Overwrites the field with CacheRegistry.firstNonNull of the map entry for mUserId and the
   * current field, then returns it, so another instance's update for the same user can show up
   * here.
   */
  public FollowStatus getFollowStatus() {
    this.mFollowStatus = CacheRegistry.firstNonNull(
        CacheRegistry.followStatuses.get(mUserId), this.mFollowStatus);
    return this.mFollowStatus;
  }

  /**
   * Calls getFollowStatus only for its refresh side effect, then treats FOLLOW_EACH and FOLLOWING
   * as following. FOLLOWED, FOLLOW_NONE and null are not.
   */
  public boolean isFollowing() {
    getFollowStatus();
    return this.mFollowStatus == FollowStatus.FOLLOW_EACH
        || this.mFollowStatus == FollowStatus.FOLLOWING;
  }

  /**
   * Writing the map as well as the field makes later getFollowStatus calls on other instances with
   * the same mUserId pick up this status.
   */
  public void setFollowStatus(FollowStatus status) {
    this.mFollowStatus = status;
    CacheRegistry.followStatuses.put(mUserId, this.mFollowStatus);
  }

  /**
   * Acts on the field as it stands, without the cache refresh that getFollowStatus does. For
   * example, FOLLOWED becomes FOLLOW_EACH, FOLLOWING becomes FOLLOW_NONE, and null or FOLLOW_NONE
   * becomes FOLLOWING. Each change goes through setFollowStatus, so the map is updated too.
   */
  public void switchFollowedStatus() {
    switch (mFollowStatus != null ? mFollowStatus : FollowStatus.FOLLOW_NONE) {
      case FOLLOW_EACH:
        setFollowStatus(FollowStatus.FOLLOWED);
        break;
      case FOLLOWED:
        setFollowStatus(FollowStatus.FOLLOW_EACH);
        break;
      case FOLLOWING:
        setFollowStatus(FollowStatus.FOLLOW_NONE);
        break;
      default:
        setFollowStatus(FollowStatus.FOLLOWING);
        break;
    }
  }

  /**
   * Updates the map only when mUserId already has an entry; it never adds a new user to the map.
   */
  public void updateCacheFollowStatus() {
    Map<Long, FollowStatus> followStatuses = CacheRegistry.followStatuses;
    if (followStatuses.containsKey(mUserId)) {
      followStatuses.put(mUserId, this.mFollowStatus);
    }
  }

  @SerializedName("userId")
  public long mUserId;

  @SerializedName("nickname")
  @Nullable
  public String mNickname;

  @SerializedName("avatar")
  @Nullable
  public String mAvatar;

  @SerializedName("gender")
  public int mGender;

  @SerializedName("age")
  public int mAge;

  @SerializedName("education")
  @Nullable
  public String mSchool;

  @SerializedName("commonInterest")
  @Nullable
  public List<String> mCommonInterest;

  @SerializedName("isEduVerified")
  public boolean mIsEduVerified;

  @SerializedName("isVerified")
  public boolean mIsRealNameVerified;

  @SerializedName("isOnline")
  public boolean mIsOnline;

  // transient, not serialized.
  public transient FollowStatus mUsdFollowStatus;

  // control re-follow.
  public transient boolean mShowReFollow;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads these in the same order: ID, strings, ints, school, interests,
    // three flag bytes, then the status name.
    dest.writeLong(this.mUserId);
    dest.writeString(this.mNickname);
    dest.writeString(this.mAvatar);
    dest.writeInt(this.mGender);
    dest.writeInt(this.mAge);
    dest.writeString(this.mSchool);
    // A null interest list round-trips as null through createStringArrayList.
    dest.writeStringList(this.mCommonInterest);
    dest.writeByte(this.mIsEduVerified ? (byte) 1 : (byte) 0);
    dest.writeByte(this.mIsRealNameVerified ? (byte) 1 : (byte) 0);
    dest.writeByte(this.mIsOnline ? (byte) 1 : (byte) 0);
    // Stored as the enum constant name, with null stored as FOLLOW_NONE. Renaming a constant breaks
    // valueOf when the value is read back.
    dest.writeString((this.mFollowStatus != null ? this.mFollowStatus : FollowStatus.FOLLOW_NONE).name());
  }

  /**
   * Gson uses this constructor, so the instance initializer sets the FOLLOW_NONE default before
   * parsing.
   */
  public MomentBasicInfoData() {
  }

  public MomentBasicInfoData(Parcel in) {
    this.mUserId = in.readLong();
    this.mNickname = in.readString();
    this.mAvatar = in.readString();
    this.mGender = in.readInt();
    this.mAge = in.readInt();
    this.mSchool = in.readString();
    this.mCommonInterest = in.createStringArrayList();
    this.mIsEduVerified = in.readByte() != 0;
    this.mIsRealNameVerified = in.readByte() != 0;
    this.mIsOnline = in.readByte() != 0;
    // The writer never stores null here, so valueOf always receives a constant name.
    this.mFollowStatus = FollowStatus.valueOf(in.readString());
  }

  public static final Creator<MomentBasicInfoData> CREATOR = new Creator<MomentBasicInfoData>() {
    @Override
    public MomentBasicInfoData createFromParcel(Parcel source) {
      return new MomentBasicInfoData(source);
    }

    @Override
    public MomentBasicInfoData[] newArray(int size) {
      return new MomentBasicInfoData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}

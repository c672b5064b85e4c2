/*
 * The complete profile of a user as Gson parses it from JSON, passed between components as a
 * Parcelable and read by CurrentUser.updateFromProfile. The Parcel constructor and writeToParcel
 * handle every stored field in one fixed order, so adding, removing or moving a field needs the
 * same change on both sides. Follow status is shared through CacheRegistry.followStatuses, keyed
 * by user id: getFollowStatus consults the cache and setFollowStatus writes to it. Helper getters
 * filter the chat tips and the category scores before callers see them.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ChatTipsItem;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.net.model.response.MbtiData;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.privacy.CacheRegistry;

public class UserProfile implements Parcelable {

    /**
     * The first four keys equal the JSON names of the bio, aboutMe, photo and interestsData
     * fields; talrivan and mbti match no field name here.
     */
    public static final String KEY_BIO = "bio";
    public static final String KEY_ABOUT_ME = "aboutMe";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_INTERESTS_DATA = "interestsData";
    public static final String KEY_TALRIVAN = "talrivan";
    public static final String KEY_MBTI = "mbti";

    /**
     * Retained only in source, so it leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfileTagSource {
    }
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProfileFlagSource {
    }
    public static final int STATE_NONE = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;

    /**
     * Reads in exactly the writeToParcel order; reading one field out of place shifts every field
     * after it. The deprecated mIsEduVerified is still read here because its byte is part of that
     * layout.
     */
    public UserProfile(@NonNull Parcel in) {
        mId = in.readLong();
        mNickname = in.readString();
        mBirth = in.readLong();
        mAnimeAvatar = in.readParcelable(AlbumData.class.getClassLoader());
        mRawAvatar = in.readParcelable(AlbumData.class.getClassLoader());
        mIsDefaultAvatar = in.readByte() != 0;
        mGender = in.readInt();
        mAge = in.readInt();
        mSchool = in.readString();
        mBackgroundImg = in.readString();
        mIsRealNameVerified = in.readByte() != 0;
        mIsEduVerified = in.readByte() != 0;
        mInterestsData = in.createTypedArrayList(IconTag.CREATOR);
        mFriendDesc = in.readString();
        mAboutMe = in.createTypedArrayList(IconTag.CREATOR);
        mAlbum = in.readParcelable(PhotoGroup.class.getClassLoader());
        mSayHiMsg = in.readString();
        mDisplayOrder = in.createStringArrayList();
        mCompleteScore = in.readInt();
        // Both maps are read with this class's own class loader and are stored in the typed fields
        // unchecked.
        mSingleValues = in.readHashMap(getClass().getClassLoader());
        mDoubleValues = in.readHashMap(getClass().getClassLoader());
        mBioConfig = in.readParcelable(TextField.class.getClassLoader());
        mIsOnline = in.readByte() != 0;
        mAllowRecommendation = in.readByte() != 0;
        mAcceptPersonalizedRecommendation = in.readByte() != 0;
        mIpRegion = in.readString();
        mAllowSendSayHiMsg = in.readByte() != 0;
        mExtraInfo = in.readString();
        mDistrictCode = in.readInt();
        mEduVerifiedStatus = in.readInt();
        mBanners = in.createTypedArrayList(BannerLink.CREATOR);
        mTalriVanScore = in.readInt();
        mTalriVanQuestions = in.createTypedArrayList(QuizQuestion.CREATOR);
        mDistance = in.readString();
        mAllowSayHiCount = in.readInt();
        mRecommendReason = in.readString();
        mVisitCount = in.readInt();
        mRemarkText = in.readString();
        mRemarkName = in.readString();
        mCharmValue = in.readInt();
        mInterestScore = in.readInt();
        mBioScore = in.readInt();
        mAboutMeScore = in.readInt();
        mImRecommendReason = in.readString();
        mShowNotificationDetails = in.readByte() != 0;
        mChatNewMessageNotification = in.readByte() != 0;
        mShareData = in.readParcelable(ShareData.class.getClassLoader());
        mMbtiData = in.readParcelable(MbtiData.class.getClassLoader());
        mIsRealPersonVerified = in.readByte() != 0;
        mChatTipsItems = in.createTypedArrayList(ChatTipsItem.CREATOR);
        mIsMomentFollow = in.readByte() != 0;
        // valueOf throws on a name that FollowStatus lacks, and the writer always writes a valid
        // name, using FOLLOW_NONE for null.
        mFollowStatus = FollowStatus.valueOf(in.readString());
        mMomentData = in.readParcelable(PostContent.class.getClassLoader());
        mIsSuspicious = in.readByte() != 0;
        mTalrivanItems = in.createTypedArrayList(CategoryScore.CREATOR);
        mEducationLevel = in.readString();
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {

        @Override
        @NonNull
        public UserProfile createFromParcel(@NonNull Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @SerializedName("userId")
    public long mId;
    @SerializedName("nickname")
    @Nullable
    public String mNickname;
    @SerializedName("dateOfBirth")
    public long mBirth;
    @SerializedName("animeAvatar")
    @Nullable
    public AlbumData mAnimeAvatar;
    @SerializedName("rawAvatar")
    @Nullable
    public AlbumData mRawAvatar;
    @SerializedName("isDefaultAvatar")
    public boolean mIsDefaultAvatar;
    @SerializedName("gender")
    public int mGender;

    @SerializedName("age")
    public int mAge;
    @SerializedName("education")
    @Nullable
    public String mSchool;
    @SerializedName("backgroundImg")
    @Nullable
    public String mBackgroundImg;
    @SerializedName("isVerified")
    public boolean mIsRealNameVerified;
    /**
     * Private and deprecated, but still written and read as one byte of the Parcel layout.
     */
    @SerializedName("isEduVerified")
    @Deprecated
    private boolean mIsEduVerified;

    /**
     * 兴趣爱好
     */
    @SerializedName("interestsData")
    @Nullable
    public ArrayList<IconTag> mInterestsData;

    /**
     * 个人简介
     */
    @SerializedName("bio")
    @Nullable
    public String mFriendDesc;

    /**
     * 你(或TA)是这样的人
     */
    @SerializedName("aboutMe")
    @Nullable
    public List<IconTag> mAboutMe;

    /**
     * 相册
     */
    @SerializedName("photo")
    @Nullable
    public PhotoGroup mAlbum;

    /**
     * 默认招呼语
     */
    @SerializedName("helloMsg")
    @Nullable
    public String mSayHiMsg;
    @SerializedName("displayOrder")
    @Nullable
    public List<String> mDisplayOrder;
    @SerializedName("completeScore")
    public int mCompleteScore;
    @SerializedName("singleValues")
    @Nullable
    public Map<String, String> mSingleValues;
    @SerializedName("doubleValues")
    @Nullable
    public Map<String, List<String>> mDoubleValues;
    @SerializedName("bioConfig")
    @Nullable
    public TextField mBioConfig;
    @SerializedName("isOnline")
    public boolean mIsOnline;

    @SerializedName("allowRecommendation")
    public boolean mAllowRecommendation;

    @SerializedName("acceptPersonalizedRecommendation")
    public boolean mAcceptPersonalizedRecommendation;
    @SerializedName("region")
    @Nullable
    public String mIpRegion;

    /**
     * Initial values like this one, and the -1 for mDistrictCode, hold when the no-argument
     * constructor runs, for example when Gson parses JSON that omits the key. The Parcel
     * constructor overwrites them.
     */
    @SerializedName("allowSendSayHiMsg")
    public boolean mAllowSendSayHiMsg = true;

    @SerializedName("extraInfo")
    @Nullable
    public String mExtraInfo;

    @SerializedName("districtCode")
    public int mDistrictCode = -1; // 默认值为-1,而不是0

    @SerializedName("eduVerifiedStatus")
    public int mEduVerifiedStatus; // 高校认证状态

    @SerializedName("banner")
    public List<BannerLink> mBanners;

    @SerializedName("talrivanScore")
    public int mTalriVanScore;
    @SerializedName("talrivanQuestions")
    public List<QuizQuestion> mTalriVanQuestions;

    @SerializedName("distance")
    @Nullable
    public String mDistance;
    @SerializedName("allowSayHiCount")
    public int mAllowSayHiCount;
    @SerializedName("recommendReason")
    @Nullable
    public String mRecommendReason;
    @SerializedName("countViews")
    public int mVisitCount;

    //备注相关
    @SerializedName("remarkText")
    @Nullable
    public String mRemarkText;
    @SerializedName("remarkName")
    @Nullable
    public String mRemarkName;
    @SerializedName("charmValue")
    public int mCharmValue;

    public UserProfile() {
    }

    @SerializedName("interestScore")
    public int mInterestScore; // 兴趣词条得分
    @SerializedName("bioScore")
    public int mBioScore; // 自我介绍得分
    @SerializedName("aboutMeScore")
    public int mAboutMeScore; // 自我评价得分

    @SerializedName("imRecommendReason")
    public String mImRecommendReason;

    @SerializedName("showNotificationDetails")
    public boolean mShowNotificationDetails; // 是否展示通知详情

    @SerializedName("chatNewMessageNotification")
    public boolean mChatNewMessageNotification; // 聊天页是否支持实时消息通知

    @SerializedName("share")
    public ShareData mShareData;

    @SerializedName("mbtiAnalysis")
    public MbtiData mMbtiData;

    @SerializedName("isLrfrVerified")
    public boolean mIsRealPersonVerified;

    @SerializedName("easyBar")
    private List<ChatTipsItem> mChatTipsItems; //自动聊天提示条

    @SerializedName("isMomentFollow")
    private boolean mIsMomentFollow;

    @SerializedName("moment")
    public PostContent mMomentData;

    /**
     * Package-private; read it through getFollowStatus so that the shared cache is consulted.
     */
    @SerializedName("followStatus")
    /* package */ FollowStatus mFollowStatus = FollowStatus.FOLLOW_NONE;

    @SerializedName("isSuspicious")
    public boolean mIsSuspicious;

    @SerializedName("talrivanItems")
    protected List<CategoryScore> mTalrivanItems;

    //学历
    @SerializedName("educationLevel")
    public String mEducationLevel;

    /**
     * Uses only the anime avatar and returns "" when it is absent.
     */
    public String getAvatarUrl() {
        return mAnimeAvatar != null ? mAnimeAvatar.mImageUrl : "";
    }

    /**
     * Creates the list on first use so callers never get null, and removes entries whose status is
     * UNKNOWN in place. It walks from the end so that removals do not shift entries it has not
     * checked yet. The stored list itself is changed, so later parceling sees the filtered list.
     */
    @NonNull
    public List<ChatTipsItem> getChatTipsItems() {
        if (mChatTipsItems == null) {
            mChatTipsItems = new ArrayList<>();
        }
        for (int i = mChatTipsItems.size() - 1; i >= 0; i--) {
            if (mChatTipsItems.get(i).getStatus() == ChatTipsItem.ChatTipsType.UNKNOWN) {
                mChatTipsItems.remove(i);
            }
        }

        return mChatTipsItems;
    }

    /**
     * Passes the status cached in CacheRegistry for mId, together with the field, to firstNonNull,
     * and stores the result in mFollowStatus so that writeToParcel and toggleFollowStatus then use
     * it.
     */
    public FollowStatus getFollowStatus() {
        return mFollowStatus = CacheRegistry.firstNonNull(CacheRegistry.followStatuses.get(mId), mFollowStatus);
    }

    /**
     * Returns a new list, empty when mTalrivanItems is null. It skips null entries, blank categories
     * and scores of zero or below.
     */
    public List<CategoryScore> getValidTalrivanItems() {
        List<CategoryScore> list = new ArrayList<>();
        if (mTalrivanItems != null) {
            for (CategoryScore categoryScore : mTalrivanItems) {
                if (categoryScore != null && !StringUtil.isBlank(categoryScore.category) && categoryScore.categoryTalrivanScore > 0) {
                    list.add(categoryScore);
                }
            }
        }
        return list;
    }

    /**
     * True only for FOLLOWING and FOLLOW_EACH, judged after the cache has been consulted.
     */
    public boolean isFollowing() {
      FollowStatus followStatus = getFollowStatus();
      return followStatus == FollowStatus.FOLLOW_EACH || followStatus == FollowStatus.FOLLOWING;
    }

    /**
     * Gender code 1 is male, as the onboarding saves it.
     */
    public boolean isMale() {
        return mGender == 1;
    }

    /**
     * Updates both the field and the cache entry for mId, so any other UserProfile of the same
     * user picks up the new status on its next getFollowStatus.
     */
    public void setFollowStatus(FollowStatus followStatus) {
        mFollowStatus = followStatus;
        CacheRegistry.followStatuses.put(mId, followStatus);
    }

    /**
     * Switches on the field as last stored, not on the cache. FOLLOWED becomes FOLLOW_EACH and
     * back, FOLLOWING becomes FOLLOW_NONE, and any other status becomes FOLLOWING. A null
     * mFollowStatus is treated as FOLLOW_NONE.
     */
    public void toggleFollowStatus() {
        // Example: a field holding FOLLOWED becomes FOLLOW_EACH, and toggling again returns it to
        // FOLLOWED. Call getFollowStatus first if the cached status should decide the switch.
        switch(mFollowStatus != null ? mFollowStatus : FollowStatus.FOLLOW_NONE) {
            case FOLLOWED: setFollowStatus(FollowStatus.FOLLOW_EACH); break;
            case FOLLOW_EACH: setFollowStatus(FollowStatus.FOLLOWED); break;
            case FOLLOWING: setFollowStatus(FollowStatus.FOLLOW_NONE); break;
            default: setFollowStatus(FollowStatus.FOLLOWING); break;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order below is the Parcel layout and must match the constructor line for line.
        dest.writeLong(mId);
        dest.writeString(mNickname);
        dest.writeLong(mBirth);
        dest.writeParcelable(mAnimeAvatar, flags);
        dest.writeParcelable(mRawAvatar, flags);
        dest.writeByte((byte) (mIsDefaultAvatar ? 1 : 0));
        dest.writeInt(mGender);
        dest.writeInt(mAge);
        dest.writeString(mSchool);
        dest.writeString(mBackgroundImg);
        dest.writeByte((byte) (mIsRealNameVerified ? 1 : 0));
        dest.writeByte((byte) (mIsEduVerified ? 1 : 0));
        dest.writeTypedList(mInterestsData);
        dest.writeString(mFriendDesc);
        dest.writeTypedList(mAboutMe);
        dest.writeParcelable(mAlbum, flags);
        dest.writeString(mSayHiMsg);
        dest.writeStringList(mDisplayOrder);
        dest.writeInt(mCompleteScore);
        // writeMap writes each value with writeValue, so map values must be types Parcel supports;
        // String and List<String> values are.
        dest.writeMap(mSingleValues);
        dest.writeMap(mDoubleValues);
        dest.writeParcelable(mBioConfig, flags);
        dest.writeByte((byte) (mIsOnline ? 1 : 0));
        dest.writeByte((byte) (mAllowRecommendation ? 1 : 0));
        dest.writeByte((byte) (mAcceptPersonalizedRecommendation ? 1 : 0));
        dest.writeString(mIpRegion);
        dest.writeByte((byte) (mAllowSendSayHiMsg ? 1 : 0));
        dest.writeString(mExtraInfo);
        dest.writeInt(mDistrictCode);
        dest.writeInt(mEduVerifiedStatus);
        dest.writeTypedList(mBanners);
        dest.writeInt(mTalriVanScore);
        dest.writeTypedList(mTalriVanQuestions);
        dest.writeString(mDistance);
        dest.writeInt(mAllowSayHiCount);
        dest.writeString(mRecommendReason);
        dest.writeInt(mVisitCount);
        dest.writeString(mRemarkText);
        dest.writeString(mRemarkName);
        dest.writeInt(mCharmValue);
        dest.writeInt(mInterestScore);
        dest.writeInt(mBioScore);
        dest.writeInt(mAboutMeScore);
        dest.writeString(mImRecommendReason);
        dest.writeByte((byte) (mShowNotificationDetails ? 1 : 0));
        dest.writeByte((byte) (mChatNewMessageNotification ? 1 : 0));
        dest.writeParcelable(mShareData, flags);
        dest.writeParcelable(mMbtiData, flags);
        dest.writeByte((byte) (mIsRealPersonVerified ? 1 : 0));
        // Writes the raw field, not the filtered list from the getter, so UNKNOWN tips remain
        // unless getChatTipsItems ran first.
        dest.writeTypedList(mChatTipsItems);
        dest.writeByte((byte) (mIsMomentFollow ? 1 : 0));
        // Written by name, with null written as FOLLOW_NONE; the reader restores
        // it with valueOf.
        dest.writeString((mFollowStatus != null ? mFollowStatus : FollowStatus.FOLLOW_NONE).name());
        dest.writeParcelable(mMomentData, flags);
        dest.writeByte((byte) (mIsSuspicious ? 1 : 0));
        // A null list is written with writeTypedList and comes back as null from
        // createTypedArrayList in the constructor.
        dest.writeTypedList(mTalrivanItems);
        dest.writeString(mEducationLevel);
    }
}

/*
 * Models one moment from the server: Gson fills the annotated fields from JSON, and Parcelable
 * lets the whole object, its nested topics and its AlbumData images cross an Android Parcel.
 * Writing and reading follow one fixed order, starting with the MomentBasicInfoData part that the
 * superclass handles. Transient fields are kept only on the object in memory.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentData extends MomentBasicInfoData implements Parcelable {

    /**
     * Constants 0, 1 and 2; commentLayoutShowing starts at 0, the value of HIDE.
     */
    public static final int HIDE = 0;
    public static final int SHOW_ABLE = 1;
    public static final int SHOW = 2;

    /**
     * Topic on a moment, also the base of TopicDetail and the item type of topic lists.
     */
    public static class Topic implements Parcelable {
        @SerializedName("topicId")
        public long mTopicId;
        @SerializedName("topicName")
        public String mTopicName;
        @SerializedName("momentCount")
        public int momentCount;
        @SerializedName("topicBackgroundImg")
        public String topicBackgroundImg;
        @SerializedName("avatar")
        public AlbumData avatar;
        @SerializedName("nickname")
        public String nickname = "";
        @SerializedName("content")
        public String content = "";
        @SerializedName("thumbnailFilename")
        public String thumbnailFilename = "";

        public Topic() {
        }

        public Topic(long topicId, String topicName) {
            mTopicId = topicId;
            mTopicName = topicName;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order must match the Topic(Parcel) constructor; adding a field means changing
         * both, or later fields are read from the wrong place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.mTopicId);
            dest.writeString(this.mTopicName);
            dest.writeInt(this.momentCount);
            dest.writeString(this.topicBackgroundImg);
            // A null avatar is written as a null marker and reads back as null.
            dest.writeParcelable(this.avatar, flags);
            dest.writeString(this.nickname);
            dest.writeString(this.content);
            dest.writeString(this.thumbnailFilename);
        }

        public Topic(Parcel in) {
            this.mTopicId = in.readLong();
            this.mTopicName = in.readString();
            this.momentCount = in.readInt();
            this.topicBackgroundImg = in.readString();
            this.avatar = in.readParcelable(AlbumData.class.getClassLoader());
            this.nickname = in.readString();
            this.content = in.readString();
            this.thumbnailFilename = in.readString();
        }

        public static final Creator<Topic> CREATOR = new Creator<Topic>() {
            @Override
            public Topic createFromParcel(Parcel source) {
                return new Topic(source);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };
    }

    @SerializedName("momentId")
    public long mMomentId;
    @SerializedName("content")
    public String mContent;

    @SerializedName("images")
    public List<AlbumData> mImageList;
    @SerializedName("topics")
    public List<Topic> mTopicList;
    @SerializedName("createTime")
    public long mTime;
    @SerializedName("likeCount")
    public int mLikeCount;
    @SerializedName("commentCount")
    public int mCommentCnt;

    /**
     * Package-private; code outside the package reads it through getRegion.
     */
    @SerializedName("region")
    String mRegion;
    /**
     * 内容可见性
     */
    @SerializedName("visibility")
    public EMomentVisibility mMomentVisibility = EMomentVisibility.PUBLIC;

    @SerializedName("isLiked")
    public boolean mIsLiked;

    @SerializedName("originContent")
    public String mOriginContent;

    @SerializedName("distance")
    @Nullable
    String mDistance;

    /**
     * The transient fields below are never parceled, and Gson's default settings skip transient
     * fields, so they hold only values set in memory.
     */
    @SerializedName("cardsType")
    public transient MomentRecommendListData.MomentRecommendListDataType cardsType;
    @SerializedName("cards")
    public transient List<TopicCard> cards;

    @SerializedName("commentLayoutShowing")
    public transient int commentLayoutShowing = 0;
    @SerializedName("localNewComment")
    public transient CommentData localNewComment;

    public MomentData() {
    }

    /**
     * Builds the location label: a blank region gives "", a region without a distance gives the
     * region alone, and otherwise both are joined by a middle dot, so region "Pudong" and distance
     * "2km" give "Pudong·2km". A distance alone is never shown.
     */
    public String getRegion() {
        if (StringUtil.isBlank(mRegion)) {
            return "";
        }
        if (StringUtil.isBlank(mDistance)) {
            return mRegion;
        }
        return mRegion + "·" + mDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass fields go first, then this class's fields in exactly the order MomentData(Parcel)
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mMomentId);
        dest.writeLong(this.mUserId);
        dest.writeString(this.mContent);
        // A null list is written as -1 and reads back as null through createTypedArrayList.
        dest.writeTypedList(this.mImageList);
        dest.writeTypedList(this.mTopicList);
        dest.writeLong(this.mTime);
        dest.writeInt(this.mLikeCount);
        dest.writeInt(this.mCommentCnt);
        // The boolean travels as one byte, read back as true for any non-zero value.
        dest.writeByte(this.mIsLiked ? (byte) 1 : (byte) 0);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mRegion);
        // Stored by enum name and turned back by valueOf; mMomentVisibility must be non-null here,
        // which its PUBLIC default provides.
        dest.writeString(this.mMomentVisibility.name());
        dest.writeString(this.mDistance);
    }

    /**
     * super(in) must run first so the superclass consumes its part of the Parcel before these
     * reads.
     */
    public MomentData(Parcel in) {
        super(in);
        this.mMomentId = in.readLong();
        this.mUserId = in.readLong();
        this.mContent = in.readString();
        this.mImageList = in.createTypedArrayList(AlbumData.CREATOR);
        this.mTopicList = in.createTypedArrayList(Topic.CREATOR);
        this.mTime = in.readLong();
        this.mLikeCount = in.readInt();
        this.mCommentCnt = in.readInt();
        this.mIsLiked = in.readByte() != 0;
        this.mAvatar = in.readString();
        this.mRegion = in.readString();
        this.mMomentVisibility = EMomentVisibility.valueOf(in.readString());
        this.mDistance = in.readString();
    }

    public static final Creator<MomentData> CREATOR = new Creator<MomentData>() {
        @Override
        public MomentData createFromParcel(Parcel source) {
            return new MomentData(source);
        }

        @Override
        public MomentData[] newArray(int size) {
            return new MomentData[size];
        }
    };
}

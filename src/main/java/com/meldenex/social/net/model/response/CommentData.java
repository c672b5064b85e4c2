/*
 * One comment parsed from JSON, with its reply target, like state and a nested list of
 * sub-comments of the same type, which both Gson and the Parcel format handle recursively. Fields
 * marked transient are skipped by Gson and are not parcelled, so a parent link, an expanded
 * sub-comment list and an expanded count start as null or 0 after parsing or unparcelling.
 * writeToParcel and CREATOR must walk the exact same field order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentData implements Parcelable {
    @SerializedName("commentId")
    public long mCommentId;

    @SerializedName("parentCommentId")
    public long mParentCommentId;

    @SerializedName("momentId")
    public long mMomentId;

    @SerializedName("userId")
    public long mUserId;

    @SerializedName("userName")
    public String mUserName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("replyToCommentId")
    public long mReplyToCommentId;

    @SerializedName("replyToUserName")
    public String mReplyToUserName;

    @SerializedName("replyToUserId")
    public long mReplyToUserId;

    @SerializedName("content")
    public String mContent;

    @SerializedName("imageUrl")
    public String mImageUrl;

    @SerializedName("createTime")
    public long mTime;

    @SerializedName("likeCount")
    public int mLikeCount;

    @SerializedName("subComments")
    public List<CommentData> mSubComments;

    @SerializedName("isOnline")
    public boolean mIsOnline;

    @SerializedName("isLiked")
    public boolean mIsLiked;

    @SerializedName("isAuthorLiked")
    public boolean mIsAuthorLiked;

    @SerializedName("region")
    public String mRegion;

    /**
     * Transient, so Gson neither reads nor writes it, and writeToParcel leaves it out.
     */
    public transient CommentData mParentCommentData;

    @Override
    public int describeContents() {
        return 0;
    }

    public transient List<CommentData> mExpandSubComments;

    /**
     * Starts at 0 for every instance, whether it is built by Gson through the implicit no-arg
     * constructor, by the Parcel creator or directly.
     */
    public transient int mExpandedCnt = 0;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mCommentId);
        dest.writeLong(this.mParentCommentId);
        dest.writeLong(this.mMomentId);
        dest.writeLong(this.mUserId);
        dest.writeString(this.mUserName);
        dest.writeString(this.mAvatar);
        dest.writeLong(this.mReplyToCommentId);
        dest.writeString(this.mReplyToUserName);
        dest.writeLong(this.mReplyToUserId);
        dest.writeString(this.mContent);
        dest.writeString(this.mImageUrl);
        dest.writeLong(this.mTime);
        dest.writeInt(this.mLikeCount);
        // A null list is written as an empty one, so after a round trip mSubComments is an empty
        // list rather than null. Each child is written through its own writeToParcel, which
        // recurses down the tree.
        dest.writeTypedList(this.mSubComments == null ? new ArrayList<>() : this.mSubComments);
        // Booleans go out as the ints 1 or 0, and the creator maps exactly 1 back to true.
        dest.writeInt(this.mIsOnline ? 1 : 0);
        dest.writeInt(this.mIsLiked ? 1 : 0);
        dest.writeInt(this.mIsAuthorLiked ? 1 : 0);
        dest.writeString(this.mRegion);
    }

    public static final Parcelable.Creator<CommentData> CREATOR = new Parcelable.Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel in) {
            // Fields are read in the order writeToParcel wrote them; reading one out of place
            // would shift every later value.
            final CommentData commentData = new CommentData();
            commentData.mCommentId = in.readLong();
            commentData.mParentCommentId = in.readLong();
            commentData.mMomentId = in.readLong();
            commentData.mUserId = in.readLong();
            commentData.mUserName = in.readString();
            commentData.mAvatar = in.readString();
            commentData.mReplyToCommentId = in.readLong();
            commentData.mReplyToUserName = in.readString();
            commentData.mReplyToUserId = in.readLong();
            commentData.mContent = in.readString();
            commentData.mImageUrl = in.readString();
            commentData.mTime = in.readLong();
            commentData.mLikeCount = in.readInt();
            // Each nested comment is rebuilt by this same CREATOR, recursing to any depth.
            commentData.mSubComments = in.createTypedArrayList(CommentData.CREATOR);
            commentData.mIsOnline = in.readInt() == 1;
            commentData.mIsLiked = in.readInt() == 1;
            commentData.mIsAuthorLiked = in.readInt() == 1;
            commentData.mRegion = in.readString();

            return commentData;
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };
}

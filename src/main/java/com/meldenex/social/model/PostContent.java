/*
 * Holds a post's optional text, its album images and a more-content flag. Gson builds it from
 * JSON, and it is passed as a Parcelable.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostContent implements Parcelable {

    @SerializedName("images")
    public List<AlbumData> mImageList;

    @SerializedName("content")
    public String mContent;

    @SerializedName("isHasMore")
    public boolean mHasMore;

    public PostContent() {
    }

    /**
     * Returns true only when StringUtil.isBlank accepts mContent and mImageList is null or empty.
     * A post with text but no images therefore gives false.
     */
    public boolean isTextOnly() {
        return StringUtil.isBlank(mContent) && (mImageList == null || mImageList.isEmpty());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mContent);
        // writeTypedList pairs with createTypedArrayList through AlbumData.CREATOR, and a null
        // list reads back as null. The text, images, flag order must stay the same on both sides.
        dest.writeTypedList(this.mImageList);
        dest.writeByte(this.mHasMore ? (byte) 1 : (byte) 0);
    }

    public PostContent(Parcel in) {
        this.mContent = in.readString();
        this.mImageList = in.createTypedArrayList(AlbumData.CREATOR);
        // Any nonzero byte reads as true; the writer emits 1 or 0.
        this.mHasMore = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PostContent> CREATOR = new Parcelable.Creator<PostContent>() {
        @Override
        public PostContent createFromParcel(Parcel source) {
            return new PostContent(source);
        }

        @Override
        public PostContent[] newArray(int size) {
            return new PostContent[size];
        }
    };
}

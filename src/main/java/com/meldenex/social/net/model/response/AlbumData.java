/*
 * Gson model of one album photo: file name, image URL, time, size, a blur flag and an optional
 * nested blurred copy of the same type. It is both Parcelable and Serializable. equals and
 * hashCode compare the same eight fields and recurse into the nested copy. The local Uri field is
 * transient, so Gson and Java serialization skip it, and the Parcel methods do not write it, so it
 * exists only in memory.
 */
package com.meldenex.social.net.model.response;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class AlbumData implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("fileName")
    @Nullable
    public String mName;
    @SerializedName("url")
    @Nullable
    public String mImageUrl;
    @SerializedName("date")
    public long mTime;
    @SerializedName("width")
    public int mWidth;
    @SerializedName("height")
    public int mHeight;
    /**
     * Stays true when "isBlur" is missing from the JSON, because Gson builds the object with the
     * no-argument constructor before filling fields.
     */
    @SerializedName("isBlur")
    public boolean mIsBlur = true;
    @SerializedName("blurPhotoItem")
    @Nullable
    public AlbumData mBlurPhotoItem;

    public transient Uri mLocalUri;

    public AlbumData () {
    }

    /**
     * Two objects that differ only in mLocalUri compare unequal. Since the Parcel never carries
     * that field, a copy rebuilt from a Parcel has it null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlbumData)) {
            return false;
        }
        AlbumData that = (AlbumData) obj;
        return this.mTime == that.mTime
                && this.mWidth == that.mWidth
                && this.mHeight == that.mHeight
                && this.mIsBlur == that.mIsBlur
                && Objects.equals(this.mName, that.mName)
                && Objects.equals(this.mImageUrl, that.mImageUrl)
                && Objects.equals(this.mLocalUri, that.mLocalUri)
                && Objects.equals(this.mBlurPhotoItem, that.mBlurPhotoItem);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mImageUrl, mTime, mWidth, mHeight, mIsBlur, mLocalUri, mBlurPhotoItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. The boolean goes out as one
     * byte, 1 for true and 0 for false, and the nested copy is written recursively, including when
     * it is null.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mImageUrl);
        dest.writeLong(this.mTime);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeByte((byte) (this.mIsBlur ? 1 : 0));
        dest.writeParcelable(this.mBlurPhotoItem, flags);
    }

    public AlbumData(@NonNull Parcel in) {
        this.mName = in.readString();
        this.mImageUrl = in.readString();
        this.mTime = in.readLong();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mIsBlur = in.readByte() != 0;
        // Uses this class's loader to rebuild the nested copy; a null written above comes back as
        // null, which ends the recursion.
        this.mBlurPhotoItem = in.readParcelable(AlbumData.class.getClassLoader());
    }

    public static final Parcelable.Creator<AlbumData> CREATOR = new Parcelable.Creator<AlbumData>() {
        @NonNull
        @Override
        public AlbumData createFromParcel(@NonNull Parcel source) {
            return new AlbumData(source);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}

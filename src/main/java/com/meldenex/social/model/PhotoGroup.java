/*
 * Groups an AlbumData photo list with a photo count, a boolean flag and HintItem hints. Gson fills
 * it, and it is passed between components as a Parcelable.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.meldenex.social.net.model.response.AlbumData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhotoGroup implements Parcelable {
    @SerializedName("photoRight")
    public boolean mPhotoRight;
    @SerializedName("photos")
    public List<AlbumData> mPhotos; // 照片列表
    @SerializedName("photoNum")
    public int mPhotoNum;
    @SerializedName("hints")
    public List<HintItem> mHints; // 提示信息

    public PhotoGroup() {
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (this.mPhotoRight ? 1 : 0));
        // writeList tags each element with its type so readList can rebuild it from the parcel.
        dest.writeList(this.mPhotos);
        dest.writeInt(this.mPhotoNum);
        dest.writeList(this.mHints);
    }

    public PhotoGroup(@NonNull Parcel in) {
        this.mPhotoRight = in.readByte() != 0;
        // readList appends into an existing list, so an empty list is created first. A null list
        // written by writeList therefore comes back as an empty list, not null.
        this.mPhotos = new ArrayList<>();
        // The class loader lets readList resolve the AlbumData class named in the parcel.
        in.readList(this.mPhotos, AlbumData.class.getClassLoader());
        this.mPhotoNum = in.readInt();
        this.mHints = new ArrayList<>();
        in.readList(this.mHints, HintItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoGroup> CREATOR = new Creator<PhotoGroup>() {
        @NonNull
        @Override
        public PhotoGroup createFromParcel(@NonNull Parcel source) {
            return new PhotoGroup(source);
        }

        @Override
        public PhotoGroup[] newArray(int size) {
            return new PhotoGroup[size];
        }
    };
}

/*
 * Holds one scored, titled group of IconTag options received as JSON and passed between components
 * as a Parcelable.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterestGroup implements Parcelable {
    @SerializedName("score")
    public int mScore; // 获得的分数
    @SerializedName("title")
    @Nullable
    public String mTitle; // 标题
    @SerializedName("interestsData")
    @Nullable
    public List<IconTag> mInterestsData; // 提供的选项

    public InterestGroup() {
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.mScore);
        dest.writeString(this.mTitle);
        // writeTypedList stores each IconTag through its own writeToParcel without class names, so
        // the reader must use IconTag.CREATOR, as the Parcel constructor does.
        dest.writeTypedList(this.mInterestsData);
    }

    /**
     * Reads the score, the title and then the option list, matching writeToParcel. A null list
     * written on the other side comes back as null.
     */
    public InterestGroup(@NonNull Parcel in) {
        this.mScore = in.readInt();
        this.mTitle = in.readString();
        this.mInterestsData = in.createTypedArrayList(IconTag.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterestGroup> CREATOR = new Creator<InterestGroup>() {
        @NonNull
        @Override
        public InterestGroup createFromParcel(@NonNull Parcel source) {
            return new InterestGroup(source);
        }

        @Override
        public InterestGroup[] newArray(int size) {
            return new InterestGroup[size];
        }
    };
}

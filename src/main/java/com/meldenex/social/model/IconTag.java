/*
 * Holds a tag with an optional name and icon string plus a match flag, built by Gson from JSON and
 * passed as a Parcelable. Equality and hashing use all three fields, so two tags with the same
 * name and icon but different match flags are unequal and hash apart.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IconTag implements Parcelable {
    @SerializedName("name")
    @Nullable
    public String mName;

    @SerializedName("icon")
    @Nullable
    public String mIcon;

    @SerializedName("isMatch")
    public boolean mIsMatch;

    public IconTag() {
    }

    /**
     * Leaves mIsMatch at false; only Gson or the Parcel constructor sets it.
     */
    public IconTag(@Nullable String name, @Nullable String icon) {
        mName = name;
        mIcon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IconTag)) return false;
        IconTag that = (IconTag) o;
        return mIsMatch == that.mIsMatch && Objects.equals(mName, that.mName) && Objects.equals(mIcon, that.mIcon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mIcon, mIsMatch);
    }

    public IconTag(@NonNull Parcel in) {
        mName = in.readString();
        mIcon = in.readString();
        // Reads the flag from one byte, so any nonzero byte gives true; writeToParcel writes 1 or
        // 0.
        mIsMatch = in.readByte() != 0;
    }

    public static final Creator<IconTag> CREATOR = new Creator<IconTag>() {
        @Override
        @NonNull
        public IconTag createFromParcel(@NonNull Parcel in) {
            return new IconTag(in);
        }

        @Override
        public IconTag[] newArray(int size) {
            return new IconTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order of name, icon, then flag must match the reads in the Parcel constructor.
        dest.writeString(mName);
        dest.writeString(mIcon);
        dest.writeByte((byte) (mIsMatch ? 1 : 0));
    }
}

/*
 * Gson model carrying one optional hint string, also Parcelable so it can travel in a Parcel. The
 * hint is the only value written, and the Parcel constructor reads it back.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AlbumConfig implements Parcelable {
    @SerializedName("hint")
    @Nullable
    public String mHint;

    public AlbumConfig () {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // writeString accepts null, so a missing hint is written as null and readString returns
        // null on the way back.
        dest.writeString(this.mHint);
    }

    public AlbumConfig(@NonNull Parcel in) {
        this.mHint = in.readString();
    }

    /**
     * Lets the Android framework rebuild instances through the Parcel constructor and size typed
     * arrays.
     */
    public static final Parcelable.Creator<AlbumConfig> CREATOR = new Parcelable.Creator<AlbumConfig>() {
        @NonNull
        @Override
        public AlbumConfig createFromParcel(@NonNull Parcel source) {
            return new AlbumConfig(source);
        }

        @Override
        public AlbumConfig[] newArray(int size) {
            return new AlbumConfig[size];
        }
    };
}

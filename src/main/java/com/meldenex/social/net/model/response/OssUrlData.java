/*
 * Carries two nullable URL strings from JSON, animeUrl and rawUrl, and parcels them in that order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class OssUrlData implements Parcelable {

    @Nullable
    @SerializedName("animeUrl")
    public String mAnimeUrl;

    @SerializedName("rawUrl")
    @Nullable
    public String mRawUrl;

    /**
     * Only constructor; it reads the two strings in the order writeToParcel writes them, and
     * either may come back null.
     */
    public OssUrlData(@NonNull Parcel in) {
        this.mAnimeUrl = in.readString();
        this.mRawUrl = in.readString();
    }

    /**
     * The getters return the raw fields, so both results can be null as the field annotations
     * allow.
     */
    public String getAnimeUrl() {
        return mAnimeUrl;
    }

    public String getRawUrl() {
        return mRawUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must stay anime URL first and raw URL second to match the Parcel constructor.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.mAnimeUrl);
        dest.writeString(this.mRawUrl);
    }

    public static final Creator<OssUrlData> CREATOR = new Creator<OssUrlData>() {
        @NonNull
        @Override
        public OssUrlData createFromParcel(@NonNull Parcel source) {
            return new OssUrlData(source);
        }

        @Override
        public OssUrlData[] newArray(int size) {
            return new OssUrlData[size];
        }
    };
}

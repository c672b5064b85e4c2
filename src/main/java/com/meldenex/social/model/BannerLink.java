/*
 * Describes a banner entry: an image URL plus a schema and a web URL for where it leads. Gson
 * fills it from JSON, or the two-argument constructor sets it, and it is shipped between
 * components as a Parcelable.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerLink implements Parcelable {
    @SerializedName("imageUrl")
    public String mImageUrl; // 图片链接
    @SerializedName("schema")
    public String mSchema; // 图片跳转 schema
    @SerializedName("webUrl")
    public String mWebUrl;

    public BannerLink() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mSchema);
        dest.writeString(this.mWebUrl);
    }

    /**
     * Leaves mWebUrl null, and it still goes through the parcel as null.
     */
    public BannerLink(String imageUrl, String schema) {
        mImageUrl = imageUrl;
        mSchema = schema;
    }

    /**
     * Field order must match writeToParcel exactly: image URL, schema, web URL.
     */
    public BannerLink(Parcel in) {
        this.mImageUrl = in.readString();
        this.mSchema = in.readString();
        this.mWebUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BannerLink> CREATOR = new Creator<BannerLink>() {
        @Override
        public BannerLink createFromParcel(Parcel source) {
            return new BannerLink(source);
        }

        @Override
        public BannerLink[] newArray(int size) {
            return new BannerLink[size];
        }
    };
}

/*
 * Holds the title, description, image, QR code and URL of something to share. Gson fills it from
 * JSON, and Android can pass it between components as a Parcelable.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareData implements Parcelable {

    @SerializedName("shareTitle")
    public String mShareTitle;

    @SerializedName("shareDesc")
    public String mShareDesc;

    @SerializedName("shareImg")
    public String mShareImg;

    @SerializedName("shareQrCode")
    public String mShareQrCode;

    @SerializedName("shareUrl")
    public String mShareUrl;

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    /**
     * The write order here must match the read order in the Parcel constructor below. Adding or
     * moving a field in only one of them shifts every later value. Null strings survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mShareTitle);
        parcel.writeString(mShareDesc);
        parcel.writeString(mShareImg);
        parcel.writeString(mShareQrCode);
        parcel.writeString(mShareUrl);
    }

    public ShareData(Parcel parcel) {
        mShareTitle = parcel.readString();
        mShareDesc = parcel.readString();
        mShareImg = parcel.readString();
        mShareQrCode = parcel.readString();
        mShareUrl = parcel.readString();
    }

    public ShareData() {
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }
}

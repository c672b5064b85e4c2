/*
 * Response carrying a list of EmojiItem that Gson parses from "data"; it is also Parcelable so the
 * list can move between components. getList never returns null, while getData returns the raw
 * field.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CollectEmojiResponse extends BaseResponse implements Parcelable {
    @SerializedName("data")
    protected List<EmojiItem> mData = new ArrayList<>();

    public CollectEmojiResponse() {
    }

    @NonNull
    public List<EmojiItem> getList() {
        // mData can still be null after Gson reads an explicit JSON null or after unparcelling a
        // null list; this replaces it with an empty list that is kept.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only mData goes into the Parcel, and the Parcel constructor reads back just that list
        // using EmojiItem.CREATOR.
        dest.writeTypedList(this.mData);
    }

    @Override
    public List<EmojiItem> getData() {
        return mData;
    }

    public CollectEmojiResponse(Parcel in) {
        this.mData = in.createTypedArrayList(EmojiItem.CREATOR);
    }

    public static final Parcelable.Creator<CollectEmojiResponse> CREATOR = new Parcelable.Creator<CollectEmojiResponse>() {
        @Override
        public CollectEmojiResponse createFromParcel(Parcel source) {
            return new CollectEmojiResponse(source);
        }

        @Override
        public CollectEmojiResponse[] newArray(int size) {
            return new CollectEmojiResponse[size];
        }
    };
}

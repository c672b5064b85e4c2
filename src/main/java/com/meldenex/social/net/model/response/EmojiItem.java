/*
 * A single emoji with a string id, an image URL and a list of tag strings. It is parsed by Gson
 * and is Parcelable, so it can be nested in groups, configs and responses.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmojiItem implements Parcelable {
    @SerializedName("id")
    public String mKey;

    @SerializedName("url")
    public String mUrl;

    /**
     * Empty by default, so a missing "tag" key leaves a list rather than null. An explicit JSON
     * null, or a null list read back from a Parcel, still leaves it null.
     */
    @SerializedName("tag")
    public List<String> mTags = new ArrayList<>();

    public EmojiItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mUrl);
        dest.writeStringList(this.mTags);
    }

    public EmojiItem(Parcel in) {
        this.mKey = in.readString();
        this.mUrl = in.readString();
        this.mTags = in.createStringArrayList();
    }

    public static final Parcelable.Creator<EmojiItem> CREATOR = new Parcelable.Creator<EmojiItem>() {
        @Override
        public EmojiItem createFromParcel(Parcel source) {
            return new EmojiItem(source);
        }

        @Override
        public EmojiItem[] newArray(int size) {
            return new EmojiItem[size];
        }
    };
}

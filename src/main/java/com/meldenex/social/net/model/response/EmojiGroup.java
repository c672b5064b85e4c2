/*
 * A group of emoji made of an int id, an icon URL and its items. It is parsed by Gson and is
 * Parcelable, so groups can be written inside Configs and passed between components.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmojiGroup implements Parcelable {
    @SerializedName("id")
    public int mKey;

    @SerializedName("icon")
    public String mUrl;

    @SerializedName("items")
    public List<EmojiItem> mItems;

    public EmojiGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mKey);
        dest.writeString(this.mUrl);
        // Items are written as a typed list, each through EmojiItem's own writeToParcel, and the
        // constructor reads them back with EmojiItem.CREATOR. A null list comes back as null.
        dest.writeTypedList(this.mItems);
    }

    public EmojiGroup(Parcel in) {
        this.mKey = in.readInt();
        this.mUrl = in.readString();
        this.mItems = in.createTypedArrayList(EmojiItem.CREATOR);
    }

    public static final Parcelable.Creator<EmojiGroup> CREATOR = new Parcelable.Creator<EmojiGroup>() {
        @Override
        public EmojiGroup createFromParcel(Parcel source) {
            return new EmojiGroup(source);
        }

        @Override
        public EmojiGroup[] newArray(int size) {
            return new EmojiGroup[size];
        }
    };
}

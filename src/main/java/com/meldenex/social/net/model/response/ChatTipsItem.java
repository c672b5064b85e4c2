/*
 * Holds one tip entry read by Gson as an icon, a name and a raw type string, and is Parcelable so
 * it can pass between Android components. getStatus turns the type string into the ChatTipsType
 * enum, so values not in the enum never reach callers as exceptions.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 聊天顶部tips
 */
public class ChatTipsItem implements Parcelable {
    public enum ChatTipsType {
        UNKNOWN,
        GREETING, // 首次打招呼
        TOPIC_POPCORN, // 通用话题：不会太尴尬的
        TOPIC_SPICY, // 通用话题：非常私密的
        TALRIVAN, // 灵犀问答
        PUZZLE, // 我画你猜
        AI_CHAT, // AI聊天
        EXCHANGE_ALBUM, //交换相册
    }

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("name")
    public String mName;

    @SerializedName("type")
    public String mType;

    /**
     * valueOf throws IllegalArgumentException for an unmatched name and NullPointerException when
     * mType is null; both fall to UNKNOWN. Matching is case-sensitive, so "greeting" also yields
     * UNKNOWN.
     */
    public ChatTipsType getStatus() {
        try {
            return ChatTipsType.valueOf(mType);
        } catch (Exception e) {
            return ChatTipsType.UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as icon, name, type; the Parcel constructor must read them in that same order.
        dest.writeString(this.mIcon);
        dest.writeString(this.mName);
        dest.writeString(this.mType);
    }

    public ChatTipsItem() {
    }

    public ChatTipsItem(Parcel in) {
        this.mIcon = in.readString();
        this.mName = in.readString();
        this.mType = in.readString();
    }

    public static final Parcelable.Creator<ChatTipsItem> CREATOR = new Parcelable.Creator<ChatTipsItem>() {
        @Override
        public ChatTipsItem createFromParcel(Parcel source) {
            return new ChatTipsItem(source);
        }

        @Override
        public ChatTipsItem[] newArray(int size) {
            return new ChatTipsItem[size];
        }
    };
}

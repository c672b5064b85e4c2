/*
 * Describes one scored text input: a title, an outer hint, a hint shown inside the input box, and
 * minimum and maximum text lengths, all mapped by Gson and parceled. It shares these text fields
 * with InputField but has no name, type, options or extra state.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class TextField implements Parcelable {
    @SerializedName("score")
    public int mScore; // 获得的分数
    @SerializedName("title")
    @Nullable
    public String mTitle; // 标题
    @SerializedName("hint")
    @Nullable
    public String mHint; // 提示
    @SerializedName("hintInner")
    @Nullable
    public String mHintInner; // 输入框的 hint
    /**
     * Both limits stay 0 when the JSON omits them, since Gson leaves unset int fields at their
     * default.
     */
    @SerializedName("minTextLen")
    public int mMinTextLen; // 输入框最小文字数
    @SerializedName("maxTextLen")
    public int mMaxTextLen; // 输入框最大文字数

    public TextField() {
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.mScore);
        dest.writeString(this.mTitle);
        dest.writeString(this.mHint);
        dest.writeString(this.mHintInner);
        dest.writeInt(this.mMinTextLen);
        dest.writeInt(this.mMaxTextLen);
    }

    /**
     * Reads the six fields in writeToParcel's order: score, title, hint, inner hint, min length,
     * max length.
     */
    public TextField(@NonNull Parcel in) {
        this.mScore = in.readInt();
        this.mTitle = in.readString();
        this.mHint = in.readString();
        this.mHintInner = in.readString();
        this.mMinTextLen = in.readInt();
        this.mMaxTextLen = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextField> CREATOR = new Creator<TextField>() {
        @NonNull
        @Override
        public TextField createFromParcel(@NonNull Parcel source) {
            return new TextField(source);
        }

        @Override
        public TextField[] newArray(int size) {
            return new TextField[size];
        }
    };
}

/*
 * Pairs one nullable string with a nullable list of strings. InputField uses it as a double-select
 * option entry and writes it to parcels as a typed element.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringPair implements Parcelable {
    @SerializedName("first")
    @Nullable
    public String mFirst;
    @SerializedName("second")
    @Nullable
    public List<String> mSecond;

    public StringPair() {
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.mFirst);
        // writeStringList records a null list distinctly, so createStringArrayList in the Parcel
        // constructor yields null again, not an empty list.
        dest.writeStringList(this.mSecond);
    }

    public StringPair(@Nullable String first, @Nullable List<String> second) {
        mFirst = first;
        mSecond = second;
    }

    /**
     * Must read first and then second, the order writeToParcel uses.
     */
    public StringPair(@NonNull Parcel in) {
        this.mFirst = in.readString();
        this.mSecond = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringPair> CREATOR = new Creator<StringPair>() {
        @NonNull
        @Override
        public StringPair createFromParcel(@NonNull Parcel source) {
            return new StringPair(source);
        }

        @Override
        public StringPair[] newArray(int size) {
            return new StringPair[size];
        }
    };
}

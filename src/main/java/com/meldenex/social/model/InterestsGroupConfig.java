/*
 * Describes an interest-picking setup: a score, an optional title, a count cap, and named groups
 * that each hold IconTag entries. Gson fills it from JSON. The config and its nested InterestGroup
 * both travel as Parcelables, and each level writes its child list through the generic writeList
 * path. They read it back with the child type's class loader.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InterestsGroupConfig implements Parcelable {

    @SerializedName("score")
    public int mScore;

    @SerializedName("title")
    @Nullable
    public String mTitle;

    /**
     * Defaults to 50 when the JSON has no maxCnt, because Gson builds the object through the
     * no-arg constructor and keeps this initializer. The Parcel constructor overwrites it with the
     * parceled value.
     */
    @SerializedName("maxCnt")
    public int mMaxCnt = 50;

    @SerializedName("groups")
    public List<InterestGroup> mGroups;

    public InterestsGroupConfig() {
    }

    /**
     * A named group of tags; toString passes the name through StringUtil.nullToEmpty.
     */
    public static class InterestGroup implements Parcelable {
        @SerializedName("name")
        public String mName;

        /**
         * Parceled as a generic list, so each IconTag is written together with its class name.
         */
        @SerializedName("datas")
        public List<IconTag> mDatas;

        public InterestGroup() {
        }

        @NonNull
        @Override
        public String toString() {
            return StringUtil.nullToEmpty(mName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mName);
            dest.writeList(this.mDatas);
        }

        public InterestGroup(Parcel in) {
            this.mName = in.readString();
            this.mDatas = new ArrayList<>();
            // readList appends into the fresh list and resolves IconTag through its class loader.
            // A null mDatas written by writeList therefore comes back as an empty list, not as
            // null.
            in.readList(this.mDatas, IconTag.class.getClassLoader());
        }

        public static final Creator<InterestGroup> CREATOR = new Creator<InterestGroup>() {
            @Override
            public InterestGroup createFromParcel(Parcel source) {
                return new InterestGroup(source);
            }

            @Override
            public InterestGroup[] newArray(int size) {
                return new InterestGroup[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is score, title, cap, then groups, and the Parcel constructor must read them
        // in exactly this sequence.
        dest.writeInt(this.mScore);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mMaxCnt);
        dest.writeList(this.mGroups);
    }

    public InterestsGroupConfig(Parcel in) {
        this.mScore = in.readInt();
        this.mTitle = in.readString();
        this.mMaxCnt = in.readInt();
        this.mGroups = new ArrayList<>();
        // A null mGroups written by writeList reads back as an empty list, because readList only
        // fills the list created just above it.
        in.readList(this.mGroups, InterestGroup.class.getClassLoader());
    }

    public static final Parcelable.Creator<InterestsGroupConfig> CREATOR = new Parcelable.Creator<InterestsGroupConfig>() {
        @Override
        public InterestsGroupConfig createFromParcel(Parcel source) {
            return new InterestsGroupConfig(source);
        }

        @Override
        public InterestsGroupConfig[] newArray(int size) {
            return new InterestsGroupConfig[size];
        }
    };
}

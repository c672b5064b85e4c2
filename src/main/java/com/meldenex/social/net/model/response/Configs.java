/*
 * Client configuration that Gson parses from JSON and that travels between components as a
 * Parcelable. Most fields are public and read directly; defaultTab is exposed through
 * getDefaultTab, which maps the raw string onto the DefaultTab enum. The Parcel format is a fixed
 * sequence, not the declaration order, so writeToParcel and the Parcel constructor must walk it
 * identically.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.model.ProfileConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Configs implements Parcelable {
    @SerializedName("token")
    @Nullable
    public String mToken;

    @SerializedName("profileConfig")
    @Nullable
    public ProfileConfig mProfileConfig;

    /**
     * Read from the "completePages" key and kept apart from mCompletePages, which comes from
     * "completePages_V2"; both are parcelled.
     */
    @SerializedName("completePages")
    @Nullable
    private List<String> mCompletePagesOld;

    @SerializedName("completePages_V2")
    @Nullable
    public List<String> mCompletePages;

    @SerializedName("albumConfig")
    @Nullable
    public AlbumConfig mAlbumConfig;

    @SerializedName("isGpsEnabled")
    public boolean mIsGpsEnabled;

    /**
     * These defaults apply when the JSON omits the key, because Gson builds Configs through the
     * public no-arg constructor, which runs the initializers: 60 here and 1 for
     * mMaxSelectAITypeCnt.
     */
    @SerializedName("sayHiScoreThres")
    public int mSayHiScore = 60;

    @SerializedName("maxSelectAITypeCnt")
    private int mMaxSelectAITypeCnt = 1;

    @SerializedName("emojiGroups")
    public List<EmojiGroup> mEmojiGroups;

    @SerializedName("momentQuickSuggest")
    @Nullable
    public List<String> mRecommendComments;

    @SerializedName("defaultTab")
    @Nullable
    String defaultTab;

    /**
     * A null string, or one that does not match exactly (for example "find", since matching is
     * case-sensitive), throws inside valueOf and yields UNKNOWN.
     */
    public DefaultTab getDefaultTab() {
        try {
            return DefaultTab.valueOf(defaultTab);
        } catch (Exception e) {
            return DefaultTab.UNKNOWN;
        }
    }

    @SerializedName("pelnoVelTip")
    @Nullable
    public List<String> mPelnoVelTip;

    public enum DefaultTab {
        FIND,
        RECOMMEND,
        MEMORY,
        UNKNOWN
    }

    @SerializedName("helloEmoji")
    public List<EmojiItem> helloEmoji;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order: profile config, old pages, score, album config, token, GPS flag, AI count, emoji
        // groups, new pages, quick comments, default tab, tips, hello emoji. The constructor below
        // reads exactly this sequence.
        dest.writeParcelable(this.mProfileConfig, flags);
        dest.writeStringList(this.mCompletePagesOld);
        dest.writeInt(this.mSayHiScore);
        dest.writeParcelable(this.mAlbumConfig, flags);
        dest.writeString(this.mToken);
        // The boolean is stored as a single byte of 1 or 0, and reading treats any non-zero byte
        // as true.
        dest.writeByte(this.mIsGpsEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mMaxSelectAITypeCnt);
        dest.writeTypedList(this.mEmojiGroups);
        dest.writeStringList(this.mCompletePages);
        dest.writeStringList(this.mRecommendComments);
        dest.writeString(this.defaultTab);
        dest.writeStringList(this.mPelnoVelTip);
        dest.writeTypedList(this.helloEmoji);
    }

    public Configs() {
    }

    public Configs(@NonNull Parcel in) {
        // Passing each nested class's own loader lets readParcelable resolve that type while
        // reading.
        this.mProfileConfig = in.readParcelable(ProfileConfig.class.getClassLoader());
        this.mCompletePagesOld = in.createStringArrayList();
        this.mSayHiScore = in.readInt();
        this.mAlbumConfig = in.readParcelable(AlbumConfig.class.getClassLoader());
        this.mToken = in.readString();
        this.mIsGpsEnabled = in.readByte() != 0;
        this.mMaxSelectAITypeCnt = in.readInt();
        this.mEmojiGroups = in.createTypedArrayList(EmojiGroup.CREATOR);
        this.mCompletePages = in.createStringArrayList();
        this.mRecommendComments = in.createStringArrayList();
        this.defaultTab = in.readString();
        this.mPelnoVelTip = in.createStringArrayList();
        this.helloEmoji = in.createTypedArrayList(EmojiItem.CREATOR);
    }

    public static final Parcelable.Creator<Configs> CREATOR = new Parcelable.Creator<Configs>() {
        @Override
        @NonNull
        public Configs createFromParcel(@NonNull Parcel source) {
            return new Configs(source);
        }

        @Override
        public Configs[] newArray(int size) {
            return new Configs[size];
        }
    };
}

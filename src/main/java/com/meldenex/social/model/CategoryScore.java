/*
 * Pairs a category name with an integer score. Gson fills it from JSON through the serialized
 * names, and it is passed between Android components as a Parcelable.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// pair value
public class CategoryScore implements Parcelable {

    @SerializedName("categoryTalrivanScore")
    public int categoryTalrivanScore;

    @SerializedName("category")
    public String category;

    /**
     * Takes the category first, although the score is the first field and the first value
     * parceled.
     */
    public CategoryScore(String category, int categoryTalrivanScore) {
        this.categoryTalrivanScore = categoryTalrivanScore;
        this.category = category;
    }

    public CategoryScore() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The score int is written before the string, and the Parcel constructor reads them in
        // that same order; changing one side alone would misread every later value.
        dest.writeInt(this.categoryTalrivanScore);
        dest.writeString(this.category);
    }

    public CategoryScore(Parcel in) {
        this.categoryTalrivanScore = in.readInt();
        this.category = in.readString();
    }

    public static final Parcelable.Creator<CategoryScore> CREATOR = new Parcelable.Creator<CategoryScore>() {
        @Override
        public CategoryScore createFromParcel(Parcel source) {
            return new CategoryScore(source);
        }

        @Override
        public CategoryScore[] newArray(int size) {
            return new CategoryScore[size];
        }
    };
}

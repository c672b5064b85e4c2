/*
 * Represents one feed item whose docType string picks which payload applies: a moment, topic cards
 * or today's topics. getType maps the string to an enum, and the item parcels all three payloads
 * in a fixed order.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MomentRecommendListData implements Parcelable {

    /**
     * UNKNOWN is what getType returns for any docType without an exact match.
     */
    public enum MomentRecommendListDataType {
        UNKNOWN,
        MOMENT,
        TOPIC_CARD,
        TODAY_TOPIC
    }

    @SerializedName("docType")
    private String docType;

    @SerializedName("moment")
    public MomentData mMoment;

    @SerializedName("topicCards")
    public TopicCards topicCards;

    @SerializedName("todayTopics")
    public TopicCards todayTopics;

    public MomentRecommendListData() {
    }

    /**
     * Enum.valueOf is case-sensitive and throws on null or unknown names. Both cases are caught,
     * so "TOPIC_CARD" gives TOPIC_CARD while "topic_card" or a missing docType gives UNKNOWN.
     */
    public MomentRecommendListDataType getType() {
        try {
            return MomentRecommendListDataType.valueOf(docType);
        } catch (Exception e) {
            return MomentRecommendListDataType.UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: docType, moment, topic cards, today topics.
        dest.writeString(this.docType);
        // Each payload may be null; writeParcelable writes a null marker and readParcelable
        // returns null for it.
        dest.writeParcelable(this.mMoment, flags);
        dest.writeParcelable(this.topicCards, flags);
        dest.writeParcelable(this.todayTopics, flags);
    }

    public MomentRecommendListData(Parcel in) {
        this.docType = in.readString();
        this.mMoment = in.readParcelable(MomentData.class.getClassLoader());
        this.topicCards = in.readParcelable(TopicCards.class.getClassLoader());
        this.todayTopics = in.readParcelable(TopicCards.class.getClassLoader());
    }

    public static final Creator<MomentRecommendListData> CREATOR = new Creator<MomentRecommendListData>() {
        @Override
        public MomentRecommendListData createFromParcel(Parcel source) {
            return new MomentRecommendListData(source);
        }

        @Override
        public MomentRecommendListData[] newArray(int size) {
            return new MomentRecommendListData[size];
        }
    };
}

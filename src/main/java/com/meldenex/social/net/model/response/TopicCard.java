/*
 * A topic card that can nest further cards as subtopics. Gson fills it from JSON, and it parcels
 * itself, writing subtopics recursively through the same CREATOR.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicCard implements Parcelable {
    @SerializedName("topicId")
    public long topicId;
    @SerializedName("topicName")
    public String topicName;
    @SerializedName("description")
    public String description;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("viewCount")
    public int viewCount;
    @SerializedName("subTopics")
    public List<TopicCard> subTopics;

    public TopicCard() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.description);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.viewCount);
        // writeTypedList writes the count and then each subtopic's own writeToParcel, so nesting
        // depth follows the data.
        dest.writeTypedList(this.subTopics);
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public TopicCard(Parcel in) {
        this.topicId = in.readLong();
        this.topicName = in.readString();
        this.description = in.readString();
        this.thumbnail = in.readString();
        this.viewCount = in.readInt();
        // readTypedList fills an existing list. When a null list was written, its -1 count adds
        // nothing, so subTopics comes back empty rather than null.
        this.subTopics = new ArrayList<TopicCard>();
        in.readTypedList(this.subTopics, TopicCard.CREATOR);
    }

    public static final Creator<TopicCard> CREATOR = new Creator<TopicCard>() {
        @Override
        public TopicCard createFromParcel(Parcel source) {
            return new TopicCard(source);
        }

        @Override
        public TopicCard[] newArray(int size) {
            return new TopicCard[size];
        }
    };
}

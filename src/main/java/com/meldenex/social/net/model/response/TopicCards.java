/*
 * Wraps a list of topic cards and parcels it as a typed list.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicCards implements Parcelable {
    @SerializedName("cards")
    public List<TopicCard> cards;

    /**
     * The list starts empty, so direct construction, and Gson when "cards" is absent, both give a
     * non-null list.
     */
    public TopicCards() {
        cards = new ArrayList<>();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.cards);
    }

    public TopicCards(Parcel in) {
        this.cards = new ArrayList<TopicCard>();
        // Each card is rebuilt through TopicCard.CREATOR; a list written as null comes back empty.
        in.readTypedList(this.cards, TopicCard.CREATOR);
    }

    public static final Creator<TopicCards> CREATOR = new Creator<TopicCards>() {
        @Override
        public TopicCards createFromParcel(Parcel source) {
            return new TopicCards(source);
        }

        @Override
        public TopicCards[] newArray(int size) {
            return new TopicCards[size];
        }
    };
}

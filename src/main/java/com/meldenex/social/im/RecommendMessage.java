/*
 * JSON payload of a recommendation card; each annotated key fills one field, and serializing also
 * writes the fixed businessID.
 */
package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String businessID = "socialTalriVan";

    @SerializedName("userId")
    public long userId;

    @SerializedName("type")
    public String type;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("distance")
    public String distance;

    @SerializedName("icon")
    public String icon;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("recommendReason")
    public String recommendReason;

    /**
     * The JSON key helloMsg fills this field even though the field has a different name.
     */
    @SerializedName("helloMsg")
    public String mSayHiMsg;

    /**
     * Stays 9 when the key is missing, because Gson keeps the initializer value.
     */
    @SerializedName("countdownSec")
    int countdownSec = 9;


    @SerializedName("age")
    public int age;

    /**
     * Treats zero or negative as unset: 0 or -3 gives 9, and 15 gives 15.
     */
    public int getCountdownSec() {
        return countdownSec > 0 ? countdownSec : 9;
    }

}

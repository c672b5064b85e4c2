/*
 * Gson model of one task entry: title, description, score, scheme string and finished flag, stored
 * under field names that differ from the JSON keys.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class PelnoVelJobItem {
    @SerializedName("title")
    public String text1;
    @SerializedName("desc")
    public String text2;
    @SerializedName("score")
    public int score;
    @SerializedName("scheme")
    public String scheme;
    @SerializedName("isFinish")
    public boolean done;
}

/*
 * Gson-mapped payload announcing a new moment, with text, a link and a nickname.
 */
package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialNewMomentMessage implements Serializable {

    public final String businessID = "socialMoment";
    @SerializedName("text")
    public String text;
    /**
     * Read from the JSON key drawNickname, not nickname.
     */
    @SerializedName("drawNickname")
    public String nickname;
    @SerializedName("link")
    public String link;

}

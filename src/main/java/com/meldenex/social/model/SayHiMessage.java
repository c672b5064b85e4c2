/*
 * A greeting message with id, text and default flag, filled from JSON by Gson.
 */
package com.meldenex.social.model;

import com.google.gson.annotations.SerializedName;

public class SayHiMessage {

    @SerializedName("messageId")
    public int mId;
    @SerializedName("message")
    public String mContent;
    @SerializedName("isDefault")
    public boolean mIsDefault;

}

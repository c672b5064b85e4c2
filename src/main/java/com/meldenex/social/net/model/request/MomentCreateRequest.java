/*
 * A request body with the moment's content and an isSyncMoment flag. Both fields are public and
 * can be changed before sending.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class MomentCreateRequest {

    @SerializedName("content")
    public String mContent;

    @SerializedName("isSyncMoment")
    public boolean mIsSyncMoment;

    public MomentCreateRequest(String content, boolean isSyncMoment) {
        this.mContent = content;
        this.mIsSyncMoment = isSyncMoment;
    }
}

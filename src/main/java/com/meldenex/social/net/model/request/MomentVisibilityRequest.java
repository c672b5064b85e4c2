/*
 * A request body pairing a fixed momentId with a visibility string. The visibility is public and
 * not final, so it can change after construction.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class MomentVisibilityRequest {
    @SerializedName("momentId")
    public final long mMomentId;

    @SerializedName("visibility")
    public String mVisibility;

    public MomentVisibilityRequest(long momentId, String visibility) {
        this.mMomentId = momentId;
        this.mVisibility = visibility;
    }
}

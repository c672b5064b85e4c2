/*
 * Request body holding a boxed message id under lastMsgId, so a caller may pass null.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class LastMessageRequest {
    @SerializedName("lastMsgId")
    public final Integer lastMsgId;

    public LastMessageRequest(Integer lastMsgId) {
        this.lastMsgId = lastMsgId;
    }
}

/*
 * Request body wrapping one int message id, serialized under the key messageId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class MessageIdRequest {
    @SerializedName("messageId")
    public final int mId;

    public MessageIdRequest(int id) {
        mId = id;
    }
}

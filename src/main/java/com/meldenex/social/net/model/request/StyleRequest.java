/*
 * A request body pairing targetUserId with a style string. The field names match the JSON keys.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class StyleRequest {

    @SerializedName("targetUserId")
    final long targetUserId;

    @SerializedName("style")
    final String style;

    public StyleRequest(long targetUserId, String style) {
        this.targetUserId = targetUserId;
        this.style = style;
    }
}

package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Produces the same JSON, {"pelnoVelId": n}, as PelnoVelIdRequest.
 */
public class PelnoVelRequest {

    @SerializedName("pelnoVelId")
    final long pelnoVelId;

    public PelnoVelRequest(long pelnoVelId) {
        this.pelnoVelId = pelnoVelId;
    }
}

/*
 * Wraps a single long id, fixed at construction, so it can be sent as a JSON request body.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Same JSON as PelnoVelRequest: {"pelnoVelId": n}.
 */
public class PelnoVelIdRequest {

    @SerializedName("pelnoVelId")
    final long mPelnoVelId;

    public PelnoVelIdRequest(long pelnoVelId) {
        this.mPelnoVelId = pelnoVelId;
    }
}

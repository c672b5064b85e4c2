/*
 * A request body, {"reason": ...}, whose text is set once at construction and is expected to be
 * non-null.
 */
package com.meldenex.social.net.model.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ReasonRequest {

    @SerializedName("reason")
    @NonNull
    final String mReason;

    public ReasonRequest(@NonNull String reason) {
        mReason = reason;
    }
}

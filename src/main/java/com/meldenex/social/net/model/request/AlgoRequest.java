/*
 * A request body that pairs a string algoType with an integer algoId, both fixed at construction.
 * algoId stays readable as a public field.
 */
package com.meldenex.social.net.model.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AlgoRequest {

    @SerializedName("algoType")
    @NonNull
    final String mAlgoType;

    @SerializedName("algoId")
    public final int mAlgoId;

    public AlgoRequest(@NonNull String algoType, int algoId) {
        mAlgoType = algoType;
        mAlgoId = algoId;
    }
}

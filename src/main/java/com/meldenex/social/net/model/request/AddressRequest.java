/*
 * A request body, {"address": ...}. The constructor stores the string as given and is annotated to
 * expect a non-null value.
 */
package com.meldenex.social.net.model.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AddressRequest {

    @SerializedName("address")
    @NonNull
    final String mAddress;

    public AddressRequest(@NonNull String address) {
        mAddress = address;
    }
}

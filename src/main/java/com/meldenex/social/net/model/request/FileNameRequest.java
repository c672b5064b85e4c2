/*
 * Request body wrapping one file name under the key fileName; both the field and the constructor
 * argument are marked NonNull.
 */
package com.meldenex.social.net.model.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class FileNameRequest {
    @SerializedName("fileName")
    @NonNull
    final String mFileName;

    public FileNameRequest(@NonNull String fileName) {
        mFileName = fileName;
    }
}

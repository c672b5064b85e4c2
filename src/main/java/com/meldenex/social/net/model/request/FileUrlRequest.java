/*
 * Request body wrapping a single file URL, serialized under the key fileUrl.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class FileUrlRequest {
    @SerializedName("fileUrl")
    final String mFileUrl;

    public FileUrlRequest(String fileUrl) {
        mFileUrl = fileUrl;
    }
}

/*
 * A request body, {"content": ...}, holding a single text value set at construction.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class ContentRequest {
    @SerializedName("content")
    final String mContent;

    public ContentRequest(String content) {
        this.mContent = content;
    }
}

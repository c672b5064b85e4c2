/*
 * Request body wrapping a single emoji id, serialized under the key emojiId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class EmojiRequest {
    @SerializedName("emojiId")
    final String mEmojiId;

    public EmojiRequest(String id) {
        mEmojiId = id;
    }
}

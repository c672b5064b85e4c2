/*
 * Gson target for greeting messages, the selected message id, boxed so it can be null, and a
 * maximum count defaulting to 10.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.SayHiMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 打招呼消息列表
 */
public class SayHiMsgs {
    @SerializedName("messages")
    public List<SayHiMessage> mSayHiMsgs;
    @SerializedName("selectedMessageId")
    public Integer mSelectedId;
    @SerializedName("maxMessageNum")
    public int mMaxNum = 10;
}

/*
 * Gson response whose data key holds a wrapper with the history entry list.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageHistoryResponse extends BaseResponse {

  @SerializedName("data")
  protected MessageHistoryList mData;

  @Override
  public MessageHistoryList getData() {
    return mData;
  }

  public class MessageHistoryList {

    /**
     * Has no SerializedName, so Gson matches the JSON key by the field name items.
     */
    public List<MessageHistory> items;
  }
}

/*
 * Gson response that narrows getData to the like-entry list under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class LikeMessageListResponse extends BaseResponse {

  @SerializedName("data")
  protected LikeMessageList mData;

  @Override
  public LikeMessageList getData() {
    return mData;
  }
}

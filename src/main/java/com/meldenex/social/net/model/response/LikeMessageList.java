/*
 * Gson wrapper that parses the list key into like entries.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeMessageList {

  @SerializedName("list")
  public List<LikeMessageData> mList;
}

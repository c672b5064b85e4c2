/*
 * Gson model holding only a suggestion list read from the "highlightList" key.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AiSuggestData2 {
    @SerializedName("highlightList")
    public List<AiSuggestItem> suggests;
}

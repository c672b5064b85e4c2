/*
 * Gson model holding a list of suggestion items, the remaining usage count, one style string and a
 * list of style strings.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AiSuggestData {
    @SerializedName("suggests")
    public List<AiSuggestItem> items;
    @SerializedName("remainingUsage")
    public int remainingUsage;

    @SerializedName("style")
    public String style;
    @SerializedName("styles")
    public ArrayList<String> styles;
}

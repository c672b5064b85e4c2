/*
 * Gson model of one suggestion: its text, numeric id, style and reason, each read from the JSON
 * key of that name.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class AiSuggestItem {

    @SerializedName("suggest")
    public String suggest;
    @SerializedName("id")
    public long id;

    @SerializedName("style")
    public String style;
    @SerializedName("reason")
    public String reason;
}

/*
 * Request body reporting, for one target user, a style name, the selected suggestion and a final
 * message; the constructor stores all four values unchanged under matching JSON keys.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class StyleFeedbackRequest {

    @SerializedName("targetUserId")
    final long targetUserId;

    @SerializedName("styleName")
    final String styleName;

    @SerializedName("selectedSuggestion")
    final String selectedSuggestion;

    @SerializedName("finalMessage")
    final String finalMessage;

    public StyleFeedbackRequest(long targetUserId, String styleName, String selectedSuggestion, String finalMessage) {
        this.targetUserId = targetUserId;
        this.styleName = styleName;
        this.selectedSuggestion = selectedSuggestion;
        this.finalMessage = finalMessage;
    }
}

/*
 * Request body for a keyword search with an optional suggest type.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class SuggestSearchRequest {
    @SerializedName("suggestType")
    final String mSuggestType;
    @SerializedName("keyword")
    final String mKeyword;

    /**
     * The keyword-only form leaves suggestType null.
     */
    public SuggestSearchRequest(String keyword) {
        mSuggestType = null;
        mKeyword = keyword;
    }

    /**
     * This form sets both the type and the keyword as passed.
     */
    public SuggestSearchRequest(String suggestType, String keyword) {
        mSuggestType = suggestType;
        mKeyword = keyword;
    }
}

/*
 * Gson model of an app version: an integer version code and a URL.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class ApkVersionData {
    @SerializedName("versionCode")
    public int mVersionCode;
    @SerializedName("url")
    public String mUrl;
}

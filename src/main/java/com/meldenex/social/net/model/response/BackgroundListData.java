/*
 * Gson model of a background list plus the current background's file name; each entry pairs a file
 * name with an image URL.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 背景列表
 */
public class BackgroundListData {
    @SerializedName("list")
    public List<Background> mBackgroundList;
    @SerializedName("currentFileName")
    public String mCurrentFileName;

    public static class Background {
        @SerializedName("fileName")
        public String mName;
        @SerializedName("url")
        public String mImageUrl;
    }
}

/*
 * Gson target for the recommendation screen's data: display texts, icon and background URLs, a
 * jump scheme, recommended user profiles and an optional moment feed page.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommendData {
    @SerializedName("title")
    public String mTitle;
    @SerializedName("subTitle")
    public String mSubTitle;
    @SerializedName("displayCompleteInfo")
    public boolean mDisplayCompleteInfo;
    @SerializedName("icon")
    public String mIconUrl;
    @SerializedName("skipText")
    public String mSkipText;
    @SerializedName("buttonText")
    public String mButtonText;
    @SerializedName("jumpScheme")
    public String mScheme;
    @SerializedName("backgroundImg")
    public String mBackgroundUrl;
    /**
     * Starts as an empty list, which Gson keeps only when the "list" key is absent; an explicit
     * null replaces it.
     */
    @SerializedName("list")
    public List<UserProfile> mUsers = new ArrayList<>();
    /**
     * true: 新版推荐界面
     */
    @SerializedName("isCard")
    public boolean mIsNewStyle;

    @SerializedName("recommendMomentV2Resp")
    public MomentRecommendList mMoments;
}

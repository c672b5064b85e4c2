/*
 * A profile update body whose fields are all public and nullable, so a caller sets only what
 * changes. A default Gson leaves null fields out, so the server receives just the keys that were
 * set.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class UserProfileRequest {
    @SerializedName("singleValues")
    public Map<String, String> mSingleValues;

    @SerializedName("doubleValues")
    public Map<String, List<String>> mDoubleValues;

    @SerializedName("nickname")
    public String mNickname;

    @SerializedName("dateOfBirth")
    public Long mBirth;

    @SerializedName("bio")
    public String mBio;

    /**
     * Boxed types such as Integer and Boolean let "not set" be told apart from 0 or false.
     */
    @SerializedName("gender")
    public Integer mGender;

    /**
     * A list of ids, despite the singular key name openingQuestionId.
     */
    @SerializedName("openingQuestionId")
    public List<Integer> mQuestions;

    @SerializedName("districtCode")
    public Integer mDistrictCode;

    @SerializedName("backgroundImgFileName")
    public String mBackgroundName;

    @SerializedName("interestsData")
    public List<String> mInterestsData;

    @SerializedName("allowRecommendation")
    public Boolean mAllowRecommendation;

    @SerializedName("showNotificationDetails")
    public Boolean mShowNotificationDetails;

    @SerializedName("chatNewMessageNotification")
    public Boolean mChatNewMessageNotification;

    @SerializedName("acceptPersonalizedRecommendation")
    public Boolean mAcceptPersonalizedRecommendation;
}

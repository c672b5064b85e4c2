/*
 * Gson model of a response whose "data" object holds a user list plus three activity values;
 * getData returns the parsed object, or null when "data" is absent.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityUserListResponse extends BaseResponse {

    /**
     * Here the type name resolves to the nested class below, not to the empty top-level class of
     * that name.
     */
    @SerializedName("data")
    protected ActivityUserListData mData;

    @Override
    public ActivityUserListData getData() {
        return mData;
    }

    public static class ActivityUserListData {
        @SerializedName("users")
        public List<UserProfile> mUserList;
        @SerializedName("stopTimestamp")
        public long mActivityEndTime;
        @SerializedName("headPicture")
        public String mHeadPicture;
        @SerializedName("charmValue")
        public int mCharmValue;
    }
}

/*
 * A request body, {"activityId": n}, holding the id given at construction.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class ActivityRequest {
    @SerializedName("activityId")
    final long mActivityId;

    public ActivityRequest(long activityId) {
        this.mActivityId = activityId;
    }
}

/*
 * A follow relation; isFollowing is true for FOLLOWING and FOLLOW_EACH, and false for the other
 * two values.
 */
package com.meldenex.social.net.model.response;

public enum FollowStatus {
    FOLLOWED,  //粉丝
    FOLLOWING, //关注中
    FOLLOW_EACH, //互相关注
    FOLLOW_NONE;  //没有关系

    public boolean isFollowing() {
        return this == FOLLOWING || this == FOLLOW_EACH;
    }
}

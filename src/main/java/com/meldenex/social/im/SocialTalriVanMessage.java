/*
 * Gson-mapped payload with two description strings, a common-answer count, a score and a sender
 * name.
 */
package com.meldenex.social.im;

import java.io.Serializable;

/**
 * 心有灵犀消息
 */
public class SocialTalriVanMessage implements Serializable {

    public final String businessID = "socialTalriVan";
    public String desc;
    public String boldDesc;

    public int commonAnswerCnt;
    /**
     * Boxed, so it is null rather than 0 when the JSON omits it.
     */
    public Integer talriVanScore;
    public String senderName;

}

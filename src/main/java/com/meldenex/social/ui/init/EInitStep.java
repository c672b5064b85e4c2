package com.meldenex.social.ui.init;

/**
 * Identifies one onboarding step; each presenter reports which one it drives through getStep().
 */
public enum EInitStep {
    /**
     * 性别
     */
    GENDER,
    /**
     * 出生日期
     */
    BIRTH,
    /**
     * 学历
     */
    XUE_LI,
    /**
     * 学校
     */
    SCHOOL,
    /**
     * 交友目标
     */
    FRIEND,
    /**
     * 感情状态
     */
    EMOTION_STATUS,
    /**
     * 身高
     */
    HEIGHT,
    /**
     * 家乡
     */
    HOMETOWN,
    /**
     * 兴趣
     */
    INTERESTING,
    /**
     * 昵称
     */
    NICK_NAME,
    /**
     * 问题征答
     */
    QUESTIONS
}

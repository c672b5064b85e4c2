/*
 * Wraps an interest-question payload that has already been parsed, so a quoted question can be
 * shown as a chat message and read through QuestionMessage. Unlike the sibling beans it never
 * reads the IM message: onProcessMessage is empty, so the data arrives only through the
 * one-argument constructor.
 */
package com.meldenex.social.im;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;

/**
 * 问题引用消息
 */
public class SocialInterestQuestionQuoteMessageBean extends TUIMessageBean implements QuestionMessage {

    /**
     * Null when built with the no-argument constructor, so every getter checks it.
     */
    private SocialInterestQuestionMessage.SocialInterestQuestionMessageData mData;

    public SocialInterestQuestionQuoteMessageBean() {
    }

    public SocialInterestQuestionQuoteMessageBean(SocialInterestQuestionMessage.SocialInterestQuestionMessageData data) {
        mData = data;
    }

    public SocialInterestQuestionMessage.SocialInterestQuestionMessageData getMessage() {
        return mData;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        // Display falls back to a fixed label, while getQuestion falls back to an empty string.
        return mData != null ? mData.question : "感兴趣的问题";
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
    }

    @Override
    public String getBusinessId() {
        return "socialInterestQuestionV2";
    }

    @Override
    public String getMessageAbstractHead() {
        return "聊聊：";
    }

    @Override
    public String getQuestion() {
        return mData != null ? mData.question : "";
    }

    @Override
    public long getQuestionId() {
        // A missing payload gives -1 here, whereas the popcorn and puzzle question beans return 0.
        return mData != null ? mData.questionId : -1;
    }
}

/*
 * Parses an interest-answer custom message. getText supplies the answer as the display string, and
 * getQuestion supplies the question title; both have fallbacks for missing data.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialInterestAnswerMessageBean extends TUIMessageBean {

    private SocialInterestAnswerMessage mMessage;

    public SocialInterestAnswerMessage getMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialInterestAnswerMessage.class);
            } catch (Exception e) {
                // Parse errors are only logged, leaving mMessage null, which both getters below
                // handle.
                TUIChatLog.e("SocialInterestAnswerMessageBean", "exception e = " + e);
            }
        }
        // Extra stays empty here, so getText, not extra, decides what is displayed.
        setExtra("");
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    /**
     * A null message, or a null or empty answer, yields ""; an answer of "ok" yields "ok".
     */
    public String getText() {
        return mMessage == null || TextUtils.isEmpty(mMessage.answer)
                ? "" : mMessage.answer;
    }

    /**
     * Falls back to the fixed title 感兴趣的问题 when there is no message or the question is null or
     * empty.
     */
    public String getQuestion() {
        return mMessage == null || TextUtils.isEmpty(mMessage.question)
                ? "感兴趣的问题" : mMessage.question;
    }
}

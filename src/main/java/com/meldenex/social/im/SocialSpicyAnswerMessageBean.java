/*
 * Chat message bean for a spicy-question answer. It parses the custom element's JSON into
 * SocialSpicyAnswerMessage and exposes the answer as display text and the question on its own.
 * Both fall back to an empty string.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialSpicyAnswerMessageBean extends TUIMessageBean {
    private SocialSpicyAnswerMessage mMessage;

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The element's bytes are decoded with the platform default charset. Empty data skips
        // parsing and leaves mMessage unchanged.
        String message = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(message)) {
            try {
                mMessage = new Gson().fromJson(message, SocialSpicyAnswerMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialSpicyAnswerMessageBean", "exception e = " + e);
            }
        }

        // The extra is set after parsing, so it holds the answer or an empty string.
        setExtra(getText());
    }

    public SocialSpicyAnswerMessage getMessage() {
        return mMessage;
    }

    /**
     * Never returns null: a missing payload or an empty answer gives an empty string.
     */
    public String getText() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.answer)) {
            return mMessage.answer;
        }
        return "";
    }

    public String getQuestion() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.question)) {
            return mMessage.question;
        }
        return "";
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }
}

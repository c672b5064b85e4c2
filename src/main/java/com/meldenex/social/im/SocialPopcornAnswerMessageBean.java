/*
 * Parses a custom IM message into an answer card and exposes its question and answer text. Unlike
 * the moment beans, extra and the display string hold the answer itself. An unparsed message, or
 * one with no answer, therefore shows an empty string rather than an unsupported-message notice.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialPopcornAnswerMessageBean extends TUIMessageBean {

    private SocialPopcornAnswerMessage mMessage;

    public SocialPopcornAnswerMessage getMessage() {
        return mMessage;
    }

    public String getQuestion() {
        // TextUtils.isEmpty covers both a JSON null and an empty value, so callers never receive
        // null.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.question)) {
            return mMessage.question;
        } else {
            return "";
        }
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.answer)) {
            return mMessage.answer;
        } else {
            return "";
        }
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Decoded with the platform default charset.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialPopcornAnswerMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialPopcornAnswerMessageBean", "exception e = " + e);
            }
        }
        // Runs whether or not parsing succeeded; a missing payload yields an empty extra.
        setExtra(getText());
    }
}

/*
 * Chat message bean for a spicy question, parsed from the custom element's JSON into
 * SocialSpicyQuestionMessage. It also serves as a QuestionMessage, so callers can read the
 * question text, business id, question id and abstract head without knowing the concrete type.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialSpicyQuestionMessageBean extends TUIMessageBean implements QuestionMessage {
    private SocialSpicyQuestionMessage mMessage;

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Data is decoded with the platform default charset. Empty data leaves mMessage unchanged,
        // and a parse error is logged and swallowed.
        String message = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(message)) {
            try {
                mMessage = new Gson().fromJson(message, SocialSpicyQuestionMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialSpicyQuestionMessageBean", "exception e = " + e);
            }
        }

        // Set after parsing, so the extra holds the question text, or an empty string when there
        // is no payload.
        setExtra(getText());
    }

    public SocialSpicyQuestionMessage getMessage() {
        return mMessage;
    }

    /**
     * Null-safe: returns the question, or an empty string when there is no payload or its question
     * is empty.
     */
    public String getText() {
        if (mMessage != null && !TextUtils.isEmpty(mMessage.question)) {
            return mMessage.question;
        }
        return "";
    }

    @Override
    public String getQuestion() {
        return getText();
    }

    /**
     * Reads the parsed payload; without one (a failed parse) the spicy type and question id 0 are
     * returned.
     */
    @Override
    public String getBusinessId() {
        return mMessage != null ? mMessage.businessID : SocialMessageTypes.SPICY_QUESTION;
    }

    @Override
    public long getQuestionId() {
        return mMessage != null ? mMessage.questionId : 0;
    }

    @Override
    public String getMessageAbstractHead() {
        // The same fixed head is returned for every instance, whatever the payload holds.
        return "问：";
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }
}

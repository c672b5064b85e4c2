/*
 * Parses a custom IM message into a question card and serves it both as a chat item and through
 * QuestionMessage. getText, the display string, the extra and getQuestion all come from the
 * question text, so all four agree. The business id repeats the payload's businessID tag, and the
 * abstract head is a fixed prefix.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialPopcornQuestionMessageBean extends TUIMessageBean implements QuestionMessage {

    private SocialPopcornQuestionMessage mMessage;

    public SocialPopcornQuestionMessage getMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        // Returns an empty string, never null, for a missing payload or a null or empty question.
        if (mMessage != null && !TextUtils.isEmpty(mMessage.question)) {
            return mMessage.question;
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
        // Default-charset decoding of the custom element bytes.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialPopcornQuestionMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialPopcornQuestionMessage", "exception e = " + e);
            }
        }
        // Extra is set even when parsing failed, and is then an empty string.
        setExtra(getText());
    }

    @Override
    public String getBusinessId() {
        return "socialPopcornQuestion";
    }

    @Override
    public String getMessageAbstractHead() {
        return "问：";
    }

    @Override
    public String getQuestion() {
        return getText();
    }

    @Override
    public long getQuestionId() {
        // 0 when the payload did not parse.
        return mMessage != null ? mMessage.questionId : 0;
    }
}

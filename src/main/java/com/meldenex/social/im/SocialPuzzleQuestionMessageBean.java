/*
 * Parses a custom IM message into a puzzle card and exposes it through QuestionMessage. The shown
 * text is not a single field but the word list joined together. getText, the display string, extra
 * and getQuestion all come from that one join, so changing getQuestion changes all of them.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialPuzzleQuestionMessageBean extends TUIMessageBean implements QuestionMessage {

    private SocialPuzzleQuestionMessage mMessage;

    public SocialPuzzleQuestionMessage getMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        return getQuestion();
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialPuzzleQuestionMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialPuzzleQuestionMessage", "exception e = " + e);
            }
        }
        setExtra(getText());
    }

    @Override
    public String getBusinessId() {
        return "socialPuzzleQuestion";
    }

    @Override
    public String getMessageAbstractHead() {
        return "趣味造句：";
    }

    @Override
    public String getQuestion() {
        // A null list or a missing payload gives an empty string; source and nickname are not used
        // here.
        if (mMessage != null && mMessage.words != null) {
            // For example, words ["a", "b", "c"] become "a、b、c". An empty list gives an empty
            // string, and a null element appears as the text null.
            return String.join("、", mMessage.words);
        }
        return "";
    }

    @Override
    public long getQuestionId() {
        // 0 when the payload did not parse.
        return mMessage != null ? mMessage.puzzleId : 0;
    }
}

/*
 * Parses an interest-question custom message into a SocialInterestQuestionMessage whose entries
 * getQuestions exposes; the text, the display string and extra are all the same fixed title,
 * whatever the payload holds.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.ArrayList;
import java.util.List;

public class SocialInterestQuestionMessageBean extends TUIMessageBean {

    private SocialInterestQuestionMessage mMessage;
    public long mCurrentQuestionID;

    public SocialInterestQuestionMessage getMessage() {
        return mMessage;
    }

    /**
     * Returns the parsed list itself, not a copy, so callers' edits reach mMessage; a missing
     * message or list yields a fresh empty ArrayList.
     */
    @NonNull
    public List<SocialInterestQuestionMessage.SocialInterestQuestionMessageData> getQuestions() {
        if (mMessage != null && mMessage.questions != null) {
            return mMessage.questions;
        }
        return new ArrayList<>();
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
                mMessage = new Gson().fromJson(data, SocialInterestQuestionMessage.class);
            } catch (Exception e) {
                // Failures are only logged; getMessage may then return null while getQuestions
                // still returns an empty list.
                TUIChatLog.e("SocialInterestQuestionMessage", "exception e = " + e);
            }
        }
        // Stores the fixed title as extra even when parsing failed, unlike the album bean, which
        // switches to an unsupported-message string.
        setExtra(getText());
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    public String getText() {
        return "感兴趣的问题";
    }
}

/*
 * Parses a custom IM message into a question list card with a title, its questions and a button
 * flag. The title becomes extra and the display text. When nothing parsed, getText falls back to
 * extra, which then holds the unsupported-message string, and the list and flag fall back to empty
 * and false.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.util.ArrayList;
import java.util.List;

public class SocialQuestionMessageBean extends TUIMessageBean {

    private SocialQuestionMessage mMessage;

    @NonNull
    public List<String> getQuestions() {
        if (mMessage != null && mMessage.questions != null) {
            return mMessage.questions;
        }
        return new ArrayList<>();
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        if (mMessage != null) {
            // Can be null if the JSON sets title to null, since no emptiness check is made here.
            return mMessage.title;
        }
        return getExtra();
    }

    public boolean isShowQuestionSetBtn() {
        // False unless a payload parsed and set the flag.
        return mMessage != null && mMessage.showQuestionSetBtn;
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
                mMessage = new Gson().fromJson(data, SocialQuestionMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
        if (mMessage != null) {
            setExtra(mMessage.title);
        } else {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }
}

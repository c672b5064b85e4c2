/*
 * Parses a custom IM message into a puzzle reply card. The answer text feeds getText, the display
 * string and extra. getQuestion ignores the payload and always returns a fixed label, so an
 * unparsed message shows an empty answer under that same label.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialPuzzleAnswerMessageBean extends TUIMessageBean {

    private SocialPuzzleAnswerMessage mMessage;

    public SocialPuzzleAnswerMessage getMessage() {
        return mMessage;
    }

    public String getQuestion() {
        return "趣味造句";
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        // A null answer, an empty answer or an unparsed payload all become an empty string.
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
                mMessage = new Gson().fromJson(data, SocialPuzzleAnswerMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialPuzzleAnswerMessageBean", "exception e = " + e);
            }
        }
        // Set after every call, even when parsing failed or the data was empty.
        setExtra(getText());
    }
}

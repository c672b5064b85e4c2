/*
 * Turns a recommendation custom message into a RecommendMessage that views read through
 * getMessage; the display and text getters return empty strings.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class RecommendMessageBean extends TUIMessageBean {
    private RecommendMessage mMessage;

    public RecommendMessage getMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Decodes the custom element's bytes with the platform default charset; empty data skips
        // parsing and leaves mMessage unchanged.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, RecommendMessage.class);
            } catch (Exception e) {
                // Parse failures are only logged, so getMessage can return null and callers must
                // check for it.
                TUIChatLog.e("RecommendMessageBean", "exception e = " + e);
            }
        }
        // Extra is set empty whether or not parsing succeeded.
        setExtra("");
    }

    @Override
    public String onGetDisplayString() {
        return "";
    }

    public String getText() {
        return "";
    }
}

/*
 * Parses an album-exchange custom message into an ExchangeAlbumMessage. onProcessMessage stores a
 * summary in extra, and getText falls back to it when parsing failed.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.CustomLinkReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

public class SocialExchangeAlbumMessageBean extends TUIMessageBean {
    private ExchangeAlbumMessage mMessage;

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Empty data skips Gson entirely, and the unsupported branch below then applies.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, ExchangeAlbumMessage.class);
            } catch (Exception e) {
                // A malformed payload is only logged, which leaves mMessage null.
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
        // A parsed message is summarized by its own text, which is 交换头像 unless the JSON overrides
        // it; otherwise the library's no_support_msg string is stored.
        if (mMessage != null) {
            setExtra(mMessage.text);
        } else {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    /**
     * With no parsed message this returns the unsupported text stored by onProcessMessage.
     */
    public String getText() {
        if (mMessage != null) {
            return mMessage.text;
        }
        return getExtra();
    }

    /**
     * Maps both a missing message and a null url to an empty string.
     */
    public String getUrl() {
        if (mMessage != null) {
            String url = mMessage.url;
            return url == null ? "" : url;
        }
        return "";
    }
}

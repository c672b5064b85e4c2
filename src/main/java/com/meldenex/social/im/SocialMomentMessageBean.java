/*
 * Turns a custom IM message into a moment card. onProcessMessage decodes the custom element's
 * bytes as JSON into SocialMomentMessage and stores a fixed summary label as extra. getText and
 * the display string just return that extra, so they hold meaningful text only after
 * onProcessMessage has run.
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

public class SocialMomentMessageBean extends TUIMessageBean {

    private SocialMomentMessage mMessage;

    public SocialMomentMessage  getSocialMomentMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    public String getText() {
        return getExtra();
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Bytes are decoded with the platform default charset; empty data skips parsing and leaves
        // mMessage null.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialMomentMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
        // A parse exception or a JSON null both leave mMessage null, so the extra becomes the
        // shared unsupported-message string.
        if (mMessage != null) {
            setExtra("[动态]");
        } else {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }
}

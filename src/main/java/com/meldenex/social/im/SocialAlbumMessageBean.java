/*
 * Message bean for a custom IM message. onProcessMessage parses the custom element's bytes as JSON
 * into a SocialAlbumMessage and stores its text, or a not-supported string, as the extra. getText
 * and the display string then prefer the parsed text and fall back to that extra.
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

/**
 * Bean for a custom message whose data is JSON of SocialAlbumMessage: a card opening the sender's
 * album, showing the avatar and the card text.
 */
public class SocialAlbumMessageBean extends TUIMessageBean {
    /**
     * Stays null when the data is empty or cannot be parsed.
     */
    private SocialAlbumMessage mMessage;

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The bytes are decoded with the platform default charset.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                // Gson returns null for a JSON null, which then takes the same fallback path as a
                // parse failure.
                mMessage = new Gson().fromJson(data, SocialAlbumMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("SocialAlbumMessageBean", "exception e = " + e);
            }
        }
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

    public String getText() {
        if (mMessage != null) {
            // A parsed message wins even when its text is null.
            return mMessage.text;
        }
        return getExtra();
    }

    /** The avatar shown on the card; never null. */
    public String getUrl() {
        if (mMessage != null && mMessage.avatar != null) {
            return mMessage.avatar;
        }
        return "";
    }
}

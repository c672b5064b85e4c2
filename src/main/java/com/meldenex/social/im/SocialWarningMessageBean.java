/*
 * Chat message bean for a warning. It parses the custom element's JSON and shows a fixed warning
 * label, or the SDK's unsupported-message string when nothing parsed.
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

public class SocialWarningMessageBean extends TUIMessageBean {
    private SocialWarningMessage mMessage;

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The element's bytes are decoded with the platform default charset.
        String message = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(message)) {
            try {
                mMessage = new Gson().fromJson(message, SocialWarningMessage.class);
            } catch (Exception e) {
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }

        // The payload has no data fields, so any JSON object that parses gives a non-null
        // mMessage. Empty or malformed data falls through to the unsupported-message text.
        if (mMessage != null) {
            setExtra("[风险提示]");
        } else {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }

    public SocialWarningMessage getSocialWarningMessage() {
        return mMessage;
    }

    /**
     * Returns whatever onProcessMessage stored as the extra.
     */
    public String getText() {
        return getExtra();
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }
}

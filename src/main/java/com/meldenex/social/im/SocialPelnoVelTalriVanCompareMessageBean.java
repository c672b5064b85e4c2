/*
 * Parses a compare custom message into a SocialPelnoVelTalriVanCompareMessage for views to read
 * through getMessage; the summary text is decided once in onProcessMessage.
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

public class SocialPelnoVelTalriVanCompareMessageBean extends TUIMessageBean {
    private SocialPelnoVelTalriVanCompareMessage mMessage;

    /**
     * Null when the data was empty or malformed.
     */
    public SocialPelnoVelTalriVanCompareMessage getMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Bytes are decoded with the platform default charset; empty data skips parsing and ends
        // in the unsupported branch.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialPelnoVelTalriVanCompareMessage.class);
            } catch (Exception e) {
                // Only logged, so the null check below selects the library's no_support_msg
                // string.
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
        // Every parsed payload gets the same label [盲盒交友]; its score and names do not change the
        // summary.
        if (mMessage != null) {
            setExtra("[盲盒交友]");
        } else {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }

    @Override
    public String onGetDisplayString() {
        return getText();
    }

    /**
     * Returns the extra set in onProcessMessage.
     */
    public String getText() {
        return getExtra();
    }
}

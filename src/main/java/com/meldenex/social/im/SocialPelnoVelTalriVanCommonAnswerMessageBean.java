/*
 * Parses a common-answer custom message into a SocialPelnoVelTalriVanCommonAnswerMessage; getText
 * and onGetDisplayString later return the summary chosen during onProcessMessage.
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

public class SocialPelnoVelTalriVanCommonAnswerMessageBean extends TUIMessageBean {
    private SocialPelnoVelTalriVanCommonAnswerMessage mMessage;

    /**
     * Null if parsing did not produce a message.
     */
    public SocialPelnoVelTalriVanCommonAnswerMessage getMessage() {
        return mMessage;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return CustomLinkReplyQuoteBean.class;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Bytes are decoded with the platform default charset; empty data skips Gson and falls
        // through to the unsupported branch.
        String data = new String(v2TIMMessage.getCustomElem().getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                mMessage = new Gson().fromJson(data, SocialPelnoVelTalriVanCommonAnswerMessage.class);
            } catch (Exception e) {
                // Only logged; mMessage stays null, and the else branch below stores the
                // unsupported text.
                TUIChatLog.e("CustomLinkMessageBean", "exception e = " + e);
            }
        }
        // A parsed message gets [盲盒交友], so its fields never affect the summary.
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
     * Returns only what onProcessMessage stored in extra.
     */
    public String getText() {
        return getExtra();
    }
}

/*
 * Message bean that does nothing with the incoming message and always shows an empty display
 * string.
 */
package com.meldenex.social.im;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

public class TopicMessageBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        return "";
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {

    }
}

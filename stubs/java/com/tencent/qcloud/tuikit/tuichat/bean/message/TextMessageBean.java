// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

public class TextMessageBean extends TUIMessageBean {
    private String text;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        text = v2TIMMessage.getTextElem() == null ? null : v2TIMMessage.getTextElem().getText();
        setExtra(text);
    }

    @Override
    public String onGetDisplayString() {
        return text;
    }

    public String getText() {
        return text;
    }
}

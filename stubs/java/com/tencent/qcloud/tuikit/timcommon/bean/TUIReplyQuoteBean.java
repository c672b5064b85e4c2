// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.bean;

import java.io.Serializable;

/** What a quote of a message shows: made from the quoted bean by onProcessReplyQuoteBean. */
public abstract class TUIReplyQuoteBean implements Serializable {
    protected TUIMessageBean messageBean;
    protected String defaultAbstract;

    public void onProcessReplyQuoteBean(TUIMessageBean messageBean) {
        this.messageBean = messageBean;
        this.defaultAbstract = messageBean == null ? null : messageBean.onGetDisplayString();
    }

    public String getDefaultAbstract() {
        return defaultAbstract;
    }
}

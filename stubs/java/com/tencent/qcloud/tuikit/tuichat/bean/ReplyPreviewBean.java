// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** The message being quoted in the input: its id, sender, one-line abstract, custom businessID (if any) and the message. */
public class ReplyPreviewBean {
    public TUIMessageBean originalMessageBean;
    public String messageID;
    public String messageSender;
    public String messageAbstract;
    public String businessId;
}

// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean;

/** The message being quoted in the input: its id, sender, one-line abstract and custom businessID (if any). */
public class ReplyPreviewBean {
    public String messageID;
    public String messageSender;
    public String messageAbstract;
    public String businessId;
}

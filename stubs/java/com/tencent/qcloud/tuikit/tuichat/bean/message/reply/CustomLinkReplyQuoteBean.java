// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIReplyQuoteBean;

/** Quote of a custom card message: shows the card's display string. */
public class CustomLinkReplyQuoteBean extends TUIReplyQuoteBean {
}

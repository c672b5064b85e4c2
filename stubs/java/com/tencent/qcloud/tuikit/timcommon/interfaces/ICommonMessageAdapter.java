// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.interfaces;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** The message list adapter as its holders see it. */
public interface ICommonMessageAdapter {
    TUIMessageBean getItem(int position);

    /** Click/long-click on a message, its avatar or the list: handed to the chat's listeners. */
    OnItemClickListener getOnItemClickListener();
}

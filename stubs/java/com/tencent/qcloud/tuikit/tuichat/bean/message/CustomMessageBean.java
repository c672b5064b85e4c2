// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

/** A custom message of a type nobody registered: shown as its description, else as "not supported". */
public class CustomMessageBean extends TUIMessageBean {
    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMCustomElem elem = v2TIMMessage.getCustomElem();
        String description = elem == null ? null : elem.getDescription();
        if (description != null && !description.isEmpty()) {
            setExtra(description);
        } else if (TUIChatService.getAppContext() != null) {
            setExtra(TUIChatService.getAppContext().getString(R.string.no_support_msg));
        }
    }
}

// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** What a message holder reports when its message or avatar is clicked. */
public interface OnItemClickListener {
    void onMessageClick(View view, TUIMessageBean messageBean);

    void onMessageLongClick(View view, TUIMessageBean messageBean);

    void onUserIconClick(View view, TUIMessageBean messageBean);

    void onUserIconLongClick(View view, TUIMessageBean messageBean);
}

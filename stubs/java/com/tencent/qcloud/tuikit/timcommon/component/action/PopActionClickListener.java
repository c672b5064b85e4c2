// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.component.action;

public interface PopActionClickListener {
    /** position: the entry's place in the menu; data: the item the menu was opened for. */
    void onActionClick(int position, Object data);
}

/*
 * Handles the reply to the dislike-moment request sent from the presenter's more dialog. It only
 * reports the outcome to the user: a toast on success, and an error shown through NetErrorUtil
 * with a retry message on failure.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import androidx.annotation.NonNull;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

public class UnlikeMomentCallback extends ResultCallback<BaseResponse> {
    private final MomentDetailLoadPresenter presenter;

    public UnlikeMomentCallback(MomentDetailLoadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@NonNull BaseResponse data) {
        ToastUtil2.showToast("操作成功！");
    }

    @Override
    public void onError(@NonNull Throwable e) {
        NetErrorUtil.reportError(e, "操作失败，请重试！");
    }
}

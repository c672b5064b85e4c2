/*
 * Handles the server reply to a greeting delete. A failure shows a delete-failed error. Success
 * removes the row at the stored position from the activity's adapter, and disables the save button
 * when the adapter then reports no selected position (-1).
 */
package com.meldenex.social.ui.im.sayhi;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.NetErrorUtil;

public class DeleteSayHiCallback extends ResultCallback<BaseResponse> {

    public final SayHiSettingActivity activity;
    public final int pos;

    public DeleteSayHiCallback(SayHiSettingActivity activity, int pos) {
        this.activity = activity;
        this.pos = pos;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        NetErrorUtil.showErrorRes(e, R.string.social_delete_failed);
    }

    @Override
    public void onSuccess(@NonNull BaseResponse baseResponse) {
        activity.adapter.removeItem(pos);
        if (activity.adapter.getSelectedPosition() == -1) {
            activity.saveButton.setEnabled(false);
        }
    }
}

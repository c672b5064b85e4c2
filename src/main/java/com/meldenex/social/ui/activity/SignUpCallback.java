/*
 * Handles the sign-up response for ActivitySignUp. On success the returned config goes to
 * showStatus to redraw the buttons, and on failure the error is logged and a fixed failure message
 * is reported.
 */
package com.meldenex.social.ui.activity;

import androidx.annotation.NonNull;

import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.ActivityStatusResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;

public class SignUpCallback extends ResultCallback<ActivityStatusResponse> {
    private final ActivitySignUp activity;

    public SignUpCallback(ActivitySignUp activity) {
        this.activity = activity;
    }

    @Override
    public void onError(@NonNull Throwable t) {
        Log.errorWithCrashLog(ActivitySignUp.TAG, "", t);
        NetErrorUtil.reportError(t, "报名失败，请稍后重试");
    }

    @Override
    public void onSuccess(@NonNull final ActivityStatusResponse response) {
        activity.showStatus(response.getData());
    }
}

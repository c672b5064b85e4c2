/*
 * Handles the result of clearing one-to-one chat history for ChatMoreActivity: failure logs the
 * code and description and shows a toast, while success shows a toast, sets chatInfo.pinned to
 * true and records RESULT_OK with chatInfo through the activity.
 */
package com.meldenex.social.ui.im;

import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.tencent.imsdk.v2.V2TIMCallback;

public class ClearHistoryCallback implements V2TIMCallback {
    public final ChatMoreActivity activity;

    public ClearHistoryCallback(ChatMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String desc) {
        Log.error("ChatMoreActivity", "clearHistory failed. code:" + code + " desc:" + desc);
        ToastUtil2.showText("清除聊天记录失败");
    }

    @Override
    public void onSuccess() {
        Log.error("ChatMoreActivity", "clearHistory success.");
        ToastUtil2.showText("清除聊天记录成功");
        activity.chatInfo.pinned = true;
        activity.setResultOk();
    }
}

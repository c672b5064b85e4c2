// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tuicore.TUILogin;

/**
 * Posts a long toast on the main thread; nothing shows until TUILogin holds a context.
 */
public class ToastUtil {
    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        if (TUILogin.getAppContext() == null) {
            return;
        }
        Runnable r = () -> Toast.makeText(TUILogin.getAppContext(), message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

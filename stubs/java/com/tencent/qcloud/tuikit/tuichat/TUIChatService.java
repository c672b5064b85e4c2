// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;

/** The chat component; it is there once the kit has an application context (after TUILogin.login). */
public class TUIChatService {
    private static TUIChatService instance;

    /** The chat service, or null while the kit has no application context yet. */
    public static synchronized TUIChatService getInstance() {
        if (instance == null && TUILogin.getAppContext() != null) {
            instance = new TUIChatService();
        }
        return instance;
    }

    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}

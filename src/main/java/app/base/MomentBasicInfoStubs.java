/*
 * Lifecycle and visibility hooks that take a MomentFullListener but have empty bodies, so every
 * call is a no-op and the listener is never reached.
 */
package app.base;

import com.meldenex.social.net.model.response.MomentBasicInfoData;

public final class MomentBasicInfoStubs {
    public static void onLoadStart(MomentFullListener listener) {}

    public static void onResume(MomentFullListener listener) {}

    public static void onBasicInfoShown(MomentFullListener listener, int position, MomentBasicInfoData item) {}

    public static void onPause(MomentFullListener listener) {}

    public static void onBasicInfoHidden(MomentFullListener listener, int position, MomentBasicInfoData item) {}

}

// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore;

public class TUIConfig {
    private static int defaultAvatarImage;

    /** Drawable shown for a user without a face URL (0 = none). */
    public static void setDefaultAvatarImage(int resId) {
        defaultAvatarImage = resId;
    }

    public static int getDefaultAvatarImage() {
        return defaultAvatarImage;
    }
}

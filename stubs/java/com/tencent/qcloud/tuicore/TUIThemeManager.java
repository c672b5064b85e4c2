// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore;

import android.content.Context;

/** Holds the theme styles set for the light, lively and serious looks; the light one is in use. */
public class TUIThemeManager {
    private static final int THEME_LIGHT = 0;
    private static final int THEME_LIVELY = 1;
    private static final int THEME_SERIOUS = 2;

    private static final int[] THEMES = new int[3];

    public static void addLightTheme(int resId) {
        THEMES[THEME_LIGHT] = resId;
    }

    public static void addLivelyTheme(int resId) {
        THEMES[THEME_LIVELY] = resId;
    }

    public static void addSeriousTheme(int resId) {
        THEMES[THEME_SERIOUS] = resId;
    }

    /** Applies the current theme's style to a context (an Activity before setContentView). */
    public static void setTheme(Context context) {
        int resId = THEMES[THEME_LIGHT];
        if (resId != 0 && context != null) {
            context.setTheme(resId);
        }
    }
}

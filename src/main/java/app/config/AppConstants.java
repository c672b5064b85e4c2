package app.config;

import com.meldenex.social.net.model.response.Configs;

import app.privacy.PreferenceUtil;

/**
 * App-wide constants.
 */
public final class AppConstants {
    /**
     * IM user id of the app's own (customer service) account that help chats are addressed to.
     */
    public static final String APP_ID = "10000";

    /**
     * True only in developer builds: test page, in-app update of debug packages. This is the
     * release build.
     */
    public static final boolean DEV_MODE = false;

    public static boolean isDevBuild() {
        return DEV_MODE;
    }

    /**
     * Profile completeness a user needs before saying hi, from the stored server configs; the
     * configs' own default when none were loaded yet.
     */
    public static int getSayHiScore() {
        Configs configs = PreferenceUtil.getConfigs();
        return configs != null ? configs.mSayHiScore : new Configs().mSayHiScore;
    }
}

package buildconfig;

/**
 * 构建相关的常量。
 */
public final class BuildConfig {
    public static final boolean debug = false;

    /**
     * 包名。
     */
    public static final String applicationId = "com.trello.rxlifecycle4.android.lifecycle";

    @Deprecated
    public static final String legacyApplicationId = "com.trello.rxlifecycle4.android.lifecycle";

    public static final String buildType = "release";

    public static final String flavor = "";

    public static final int versionCode = -1;

    public static final String versionName = "";

}

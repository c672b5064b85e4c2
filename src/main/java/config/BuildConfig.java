package config;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.scwang.smart.refresh.header.two.level";
    public static final String BUILD_TYPE = "release";
}

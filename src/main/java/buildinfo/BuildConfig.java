package buildinfo;

public final class BuildConfig {
  public static final String applicationId = "com.example.app";
  public static final int versionCode = 383;
  public static final String versionName = "1.6.3.383";
  public static final String buildType = "release";
  public static final boolean debug = false;
  public static final String flavor = "product";
}

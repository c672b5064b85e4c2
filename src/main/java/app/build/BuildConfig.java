package app.build;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String ENV = "release";
	public static final String CLASSICS_FOOTER_CLASS = "com.scwang.smart.refresh.footer.classics";
}

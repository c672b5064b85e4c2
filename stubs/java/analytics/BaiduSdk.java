// Stand-in for the Baidu mobile statistics SDK, which can't be had here. An analytics service is not
// rebuilt: this keeps what the app hands it (user id, config) and sends nothing anywhere.
package analytics;

import android.content.Context;
import android.util.Log;

public final class BaiduSdk {

    private static final BaiduSdk INSTANCE = new BaiduSdk();
    private static boolean debugMode;
    private static String userId;
    private static BaiduConfig config;

    private BaiduSdk() {
    }

    public static BaiduSdk getInstance() {
        return INSTANCE;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setUserId(String id) {
        userId = id;
        if (debugMode) {
            Log.d("BaiduSdk", "user id " + id);
        }
    }

    public static String getUserId() {
        return userId;
    }

    public static void init(Context context, BaiduConfig cfg) {
        config = cfg;
        if (debugMode) {
            Log.d("BaiduSdk", "init " + cfg.getAppId() + " / " + cfg.getChannel());
        }
    }
}

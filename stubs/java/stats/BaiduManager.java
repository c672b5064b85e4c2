// Stand-in for the Baidu statistics manager, which can't be had here; it only records that it was
// set up with the app and the SDK.
package stats;

import android.content.Context;

import analytics.BaiduSdk;

public final class BaiduManager {

    private static final BaiduManager MANAGER = new BaiduManager();
    private Context context;
    private BaiduSdk sdk;

    public static BaiduManager getManager() {
        return MANAGER;
    }

    public void setup(Context context, BaiduSdk sdk) {
        this.context = context.getApplicationContext();
        this.sdk = sdk;
    }
}

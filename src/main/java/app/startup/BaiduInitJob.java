/*
 * Ties the analytics SDK's user id to the signed-in user and starts the SDK lazily. At init, a
 * logged-in user's id is set and BaiduSetup is touched; after that, login and logout events from
 * the shared EventBus, handled on the main thread, set or clear the id. The SDK itself is
 * configured in BaiduSetup's static block, which runs the first time that nested class is used.
 * That first use happens only once a user id is known, and in both paths here it comes after the
 * id is passed to setUserId.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;

import app.common.LoginEvent;
import app.common.LogoutEvent;
import app.common.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import analytics.BaiduSdk;
import analytics.BaiduConfig;
import stats.BaiduManager;

public class BaiduInitJob implements InitJob {

    public static final String TAG = "BDInitJob";

    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Runs on the main thread via observeOn. Calling logInit forces BaiduSetup's static setup on
     * the first login; later logins only log.
     */
    public static void onLoginEvent(LoginEvent event) throws Throwable {
        BaiduSdk.setUserId(String.valueOf(CurrentUser.getUserId()));
        BaiduSetup.logInit();
    }

    public static void onLogoutEvent(LogoutEvent event) throws Throwable {
        // Clears the id without touching BaiduSetup, so a logout before any login does not
        // configure the SDK.
        BaiduSdk.setUserId(null);
    }

    @SuppressLint("CheckResult")
    @Override
    public void init(@NonNull Context context) {
        if (CurrentUser.isLoggedIn()) {
            BaiduSdk.setUserId(String.valueOf(CurrentUser.getUserId()));
            BaiduSetup.logInit();
        }
        EventBus.getInstance().observeOfType(LoginEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BaiduInitJob::onLoginEvent);

        EventBus.getInstance().observeOfType(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BaiduInitJob::onLogoutEvent);
    }

    public static class BaiduSetup {
        // The SDK is set up once, when this class is first used.
        static {
            BaiduConfig cfg = new BaiduConfig(APP_ID, SystemInfoUtil.getProductName());
            cfg.setMode(0);
            cfg.enableLocation(false);
            cfg.enableNotification(false);
            cfg.enableStatistics(false);
            BaiduSdk.setDebugMode(true);
            cfg.setAutoStart(true);

            BaiduManager.getManager().setup(SocialApp.getInstance(), BaiduSdk.getInstance());
            BaiduSdk.init(SocialApp.getInstance(), cfg);
        }

        public static void logInit() {
            Log.verbose(TAG, "init");
        }
    }
}

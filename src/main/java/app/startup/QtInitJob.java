/*
 * Configures the analytics and crash SDKs for the signed-in user. init sets the collection domain,
 * turns on logging only for the dev product, and pre-initializes the SDK. Full initialization sits
 * in QtInitHolder's static block, so it runs only once, the first time signInProfile touches that
 * holder. Sign-in happens at once for a logged-in user and otherwise on login events, and logout
 * signs the profile off. Global properties are rebuilt on profile updates and on each app resume.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.common.AppResumeEvent;
import app.common.EventBus;
import app.common.LoginEvent;
import app.common.LoginSuccessEvent;
import app.common.LogoutEvent;
import app.common.ProfileUpdateEvent;

import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.StringUtil;
import com.quick.qt.analytics.QtTrackAgent;
import com.quick.qt.commonsdk.QtConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umefs.UMEfs;

import app.network.HeaderInterceptor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class QtInitJob implements InitJob {

    public static final String TAG = "QtInitJob";

    /**
     * The JVM runs this static block only on the class's first use, which here is logInit, and
     * never again in the process.
     */
    public static class QtInitHolder {

        static {
            // 初始化第三方统计埋点
            String uid = String.valueOf(CurrentUser.getUserId());
            // uid is read when the holder initializes, at the first sign-in, and this config is
            // set before the full init below.
            Bundle bundle = new Bundle();
            bundle.putString("log_user_id", uid);
            UMEfs.initConfig(bundle);

            initTrackingProperties();
            QtConfigure.init(SocialApp.getApp(), APP_KEY, SystemInfoUtil.getProductName(), 1, "");
        }

        public static void logInit() {
            Log.r(TAG, "init");
        }

    }

    public static final String APP_KEY = "YOUR_QT_APP_KEY";

    public static void initTrackingProperties() {
        // 公共属性
        registerGlobalProperties();
    }

    @Override
    @SuppressLint("CheckResult")
    public void init(@NonNull Context context) {
        // 初始化 QtConfigure
        QtConfigure.setCustomDomain("https://quickaplus-he-api-cn-shanghai.aliyuncs.com",
                "https://quickaplus-he-api-cn-shanghai.aliyuncs.com");
        // Every product name other than "dev" runs with SDK logging off.
        QtConfigure.setLogEnabled(StringUtil.isEqual(SystemInfoUtil.getProductName(), "dev"));


        // Pre-init uses the same key and product name as the deferred full init in QtInitHolder.
        QtConfigure.preInit(context, APP_KEY, SystemInfoUtil.getProductName());

        // Covers a session already logged in at startup; without this call, such a user would only
        // be signed in on the next login event.
        if (CurrentUser.isLoggedIn()) {
            signInProfile();
        }

        EventBus.getInstance().observeOfType(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent);

        // Either login event signs the profile in. A repeat sign-in sends onProfileSignIn again
        // but never reruns the holder's static block.
        EventBus.getInstance().observeOfType(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEventSignIn);

        EventBus.getInstance().observeOfType(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QtInitJob::onLogoutEvent);

        EventBus.getInstance().observeOfType(ProfileUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QtInitJob::onProfileUpdated);

        // Refreshing on every resume keeps values that are read at call time, such as notification
        // permission and location, up to date.
        EventBus.getInstance().observeOfType(AppResumeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QtInitJob::onPropertyChanged);

        // The crash SDK asks for the user ID through this callback, so it gets the current ID each
        // time rather than one captured here.
        UMCrash.registerUMCrashCallback(QtInitJob::getUserIdString);
    }

    public final void signInProfile() {
        // 确保统计sdk只init一次
        QtInitHolder.logInit();
        QtTrackAgent.onProfileSignIn(String.valueOf(CurrentUser.getUserId()));
    }

    public final void onEventSignIn(LoginSuccessEvent event) throws Throwable {
        signInProfile();
    }

    private void onLoginEvent(LoginEvent event) throws Throwable {
        signInProfile();
    }

    public static void onLogoutEvent(LogoutEvent event) throws Throwable {
        QtTrackAgent.onProfileSignOff();
    }

    public static void onProfileUpdated(ProfileUpdateEvent event) throws Throwable {
        registerGlobalProperties();
    }

    public static void onPropertyChanged(AppResumeEvent event) throws Throwable {
        registerGlobalProperties();
    }

    public static String getUserIdString() {
        return String.valueOf(CurrentUser.getUserId());
    }

    /**
     * A new map is built on every call. Device fields come from Build, and the location and
     * notification status are read at call time; the version and build fields are fixed literals.
     */
    public static void registerGlobalProperties() {
        Map<String, Object> params = new HashMap<>();
        params.put("VersionName", "1.6.3.383");
        params.put("VersionCode", String.valueOf(383));
        params.put("Build", "release");
        params.put("Channel", SystemInfoUtil.getProductName());
        params.put("Manufacturer", Build.MANUFACTURER);
        params.put("Model", Build.MODEL);
        params.put("Brand", Build.BRAND);
        params.put("Product", Build.PRODUCT);
        params.put("Device", Build.DEVICE);
        params.put("VersionRelease", Build.VERSION.RELEASE);
        params.put("Os", "Android");
        params.put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("LL", HeaderInterceptor.getLocationParam());
        params.put("PushStatus", NotificationManagerCompat.from(SocialApp.getApp()).areNotificationsEnabled());
        QtTrackAgent.registerGlobalProperties(SocialApp.getApp(), params);
    }

}

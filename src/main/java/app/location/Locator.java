/*
 * Gets a single device fix through the AMap location client and hands it to queued listeners.
 * requestLocation picks one of four paths: locate at once, ask for runtime permissions, show a
 * consent dialog, or do nothing if the dialog was shown within the last week. Listeners are queued
 * only on the paths that may lead to locating. They are all notified once when a result arrives
 * and then cleared. The last successful fix is kept in memory and in preferences. The client is
 * created lazily on the first start and then reused.
 */
package app.location;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.PermissionUtil;
import app.common.EventBus;
import app.common.ProfileUpdateEvent;
import app.privacy.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于定位SDK获取定位信息
 */
public final class Locator {
    public static final String TAG = "Locator";

    /**
     * 再要求一周
     */
    public static final long ONE_WEEK_MILLIS = 604800000L;

    /**
     * 单例对象
     */
    public static final Locator INSTANCE = new Locator();

    /**
     * 获取全局单例
     */
    public static Locator getInstance() {
        return INSTANCE;
    }

    /**
     * 上次定位信息
     */
    public AMapLocation lastLocation;

    /**
     * 定位回调列表
     */
    public final List<LocationListener> listeners;

    /**
     * Restores the last saved fix from preferences, so the latitude and longitude getters can
     * answer before any new result arrives.
     */
    public Locator() {
        lastLocation = PreferenceUtil.getLocation();
        client = null;
        listeners = new ArrayList<>();
    }

    public final void addListener(@Nullable LocationListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so a listener added twice is notified twice.
            listeners.add(listener);
        }
    }

    /**
     * 请求定位
     *
     * @param activity   基础页面
     * @param force      是否强制弹窗
     * @param localType  弹窗说明文字资源
     * @param listener   定位回调
     */
    @MainThread
    public void requestLocation(@NonNull final Activity activity, boolean force, @StringRes final int localType, @Nullable LocationListener listener) {
        // Reports the privacy notice to the location SDK on every call, before any path below can
        // create a client.
        AMapLocationClient.updatePrivacyShow(activity, true, true);
        // 已经有隐私协议确认的权限，直接定位
        if (PreferenceUtil.isAllowLocate() && PermissionUtil.hasPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )) {
            addListener(listener);
            startLocating();
            return;
        }
        // 隐私协议弹窗间隔
        final long currentTimeMillis = System.currentTimeMillis();
        // Without force, a dialog shown under a week ago ends the call silently, and the listener
        // is never queued. For example, a dialog shown 3 days ago gives 259,200,000 ms, which is
        // less than 604,800,000 ms, so nothing happens.
        if (!force && currentTimeMillis - PreferenceUtil.getLastLocateDialogTime() < ONE_WEEK_MILLIS) {
            return;
        }
        // The timestamp is saved before any prompt appears, so the week counts from this attempt
        // even if the user declines.
        PreferenceUtil.setLastLocateDialogTime(currentTimeMillis);
        // Consent was given earlier but permissions are missing, so a forced call skips the dialog
        // and goes straight to the system prompt.
        if (force && PreferenceUtil.isAllowLocate()) {
            addListener(listener);
            requestPermissions(activity);
            return;
        }
        // Only the agree button has an action. Declining leaves consent unset and the listener
        // unqueued.
        DialogUtil.showConfirmDialog(activity, R.string.social_request_gps, localType, R.string.social_not_agree_now, R.string.social_agree_now, null, () -> onUserAgreed(listener, activity));
    }

    /**
     * 同意了定位权限请求
     *
     * @param listener 定位回调
     * @param activity 基础页面
     */
    public final void onUserAgreed(LocationListener listener, Activity activity) {
        // Consent is stored before the permission prompt, so later forced calls skip the dialog
        // even if permission is then denied.
        PreferenceUtil.setAllowLocate(true);
        addListener(listener);
        requestPermissions(activity);
    }

    /**
     * 请求定位权限
     *
     * @param activity 基础页面
     */
    public final void requestPermissions(@NonNull Activity activity) {
        // Requests both coarse and fine location together, matching the check in requestLocation.
        PermissionUtil.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, new LocationPermissionCallback(this));
    }

    /**
     * 请求定位回调
     */
    public interface LocationListener {

        /**
         * 开始定位
         */
        void onLocateStart();

        /**
         * 获取定位位置
         */
        void onLocated(AMapLocation location);

    }

    /**
     * 移除监听
     *
     * @param listener 监听者
     */
    public void removeListener(@NonNull LocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 获取最后一次定位信息纬度值
     */
    public Double getLatitude() {
        // Boxed, so callers get null rather than 0 when no fix has been saved or received.
        return this.lastLocation != null ? this.lastLocation.getLatitude() : null;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * 获取最后一次定位信息经度值
     */
    public Double getLongitude() {
        return this.lastLocation != null ? this.lastLocation.getLongitude() : null;
    }

    /**
     * 处理地图定位回调
     */
    public final void onLocationReceived(AMapLocation location) {
        com.meldenex.social.util.Log.verbose(TAG, "receive location:" + location);
        // Only a successful fix replaces lastLocation and is persisted. On failure, listeners
        // still receive the raw location, which may be null or carry an error code.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastLocation = location;
            com.meldenex.social.util.Log.verbose(TAG, "save location");
            PreferenceUtil.saveLocation(location);
        }
        for (LocationListener listener : listeners) {
            listener.onLocated(location);
        }
        // Listeners are one-shot, so each request must queue its listener again.
        listeners.clear();
        // Posted after every result, whether it succeeded or failed.
        EventBus.getInstance().post(new ProfileUpdateEvent());
    }

    /**
     * 创建定位客户端
     */
    public final AMapLocationClient createClient() {
        // Privacy consent is reported right before construction, using the application context
        // rather than an activity.
        AMapLocationClient.updatePrivacyAgree(SocialApp.getInstance(), true);
        try {
            AMapLocationClient client = new AMapLocationClient(SocialApp.getInstance());
            // 设置定位回调监听
            client.setLocationListener(this::onLocationReceived);
            // 初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 高精度定位模式：同时使用网络定位和GPS定位,优先返回精度高的定位
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 单次定位时获取最新位置
            locationOption.setOnceLocationLatest(true);
            // 是否只定位一次，设置为 true 时，只进行一次定位，不会持续定位。
            locationOption.setOnceLocation(true);
            // 设置是否返回定位地址信息
            locationOption.setNeedAddress(true);
            // 设置是否允许模拟位置，不允许模拟位置
            locationOption.setMockEnable(false);
            //设置是否开启缓存，开启缓存
            locationOption.setLocationCacheEnable(true);
            //给定位客户端对象设置定位参数
            client.setLocationOption(locationOption);
            return client;
        } catch (Exception e) {
            com.meldenex.social.util.Log.errorWithCrashLog(TAG, "create LocationClient error.", e);
            // Because client stays null, the next startLocating call tries creation again.
            return null;
        }
    }

    public AMapLocationClient client;

    /**
     * 请求定位信息
     */
    public final void startLocating() {
        if (client == null) {
            client = createClient();
        }
        // Creation failed, so queued listeners get neither onLocateStart nor onLocated and stay
        // queued.
        if (client == null) {
            return;
        }
        // 开始定位之前先回调函数
        for (LocationListener listener : listeners) {
            // Also reaches listeners queued by earlier calls that have not yet received a result.
            listener.onLocateStart();
        }
        com.meldenex.social.util.Log.verbose(TAG, "startLocation");
        client.startLocation();
    }

    /**
     * 定位成功后需要调用此函数停止定位
     */
    @MainThread
    public void stopLocating() {
        if (client != null) {
            com.meldenex.social.util.Log.verbose(TAG, "stopLocation");
            // Only stops the client; the same instance is restarted by the next startLocating.
            client.stopLocation();
        }
    }

    /**
     * 权限授予之后的回调
     */
    public static void onPermissionGranted(Locator locator) {
        // Called by the permission callback after a grant; it starts locating with whatever
        // listeners are already queued.
        locator.startLocating();
    }
}

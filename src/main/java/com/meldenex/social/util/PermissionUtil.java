/*
 * Runtime permission helper for Activities. When the system must be asked, the PermissionCallback
 * is stored as the tag of the Activity's decor view and is answered only once the Activity
 * forwards its result to handlePermissionResult, so each Activity holds one pending callback and a
 * new request replaces the old one. Outcomes are persisted in the default MMKV store keyed by
 * permission name; a permission recorded as denied after a refusal without rationale makes
 * requestPermissions open the app's settings page instead of asking again. Camera requests also
 * add a tip view at the top of the content area that removes itself after ten seconds.
 */
package com.meldenex.social.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Request codes that let handlePermissionResult tell a system permission dialog result from a
     * return from the app settings page.
     */
    public static final int REQUEST_PERMISSION = 2102;
    public static final int REQUEST_SETTINGS = 2103;
    /**
     * Values stored under each permission's name in MMKV; only STATUS_DENIED changes behavior, in
     * openSettingsIfDenied.
     */
    public static final String STATUS_ACCEPT = "accept";
    public static final String STATUS_DENIED = "denied";

    /**
     * 请求权限
     *
     * @param activity   Context.
     * @param permission 权限
     * @param callback   用户选择结果回调监听
     */
    public static void requestPermission(@Nullable Activity activity, @NonNull String permission,
                                         @NonNull PermissionCallback callback) {
        // A null activity or empty permission returns without calling the callback at all, unlike
        // requestPermissions, which reports onDenied for a null activity.
        if (activity == null || TextUtils.isEmpty(permission)) {
            return;
        }

        // An already granted permission is answered at once and leaves the decor view tag
        // untouched.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }

        // 请求权限
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            try {
                // The tip is shown before the system dialog; a failure to show it is only printed,
                // so the request still goes out.
                showCameraTips(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PermissionUtil.REQUEST_PERMISSION);
        // The result is delivered later, so setting the tag right after the request is still in
        // time; it overwrites any callback stored by an earlier request on this Activity.
        activity.getWindow().getDecorView().setTag(callback);
    }

    /**
     * Alias for requestPermission with identical behavior.
     */
    public static void request(@Nullable Activity activity, @NonNull String permission,
                               @NonNull PermissionCallback callback) {
        requestPermission(activity, permission, callback);
    }

    /**
     * 请求权限
     *
     * @param activity    Context.
     * @param permissions 权限
     * @param callback    用户选择结果回调监听
     */
    public static void requestPermissions(@Nullable Activity activity, @NonNull String[] permissions,
                                          @NonNull PermissionCallback callback) {
        if (activity == null) {
            callback.onDenied();
            return;
        }
        if (permissions.length == 0) {
            callback.onGranted();
            return;
        }

        // This list only tells whether anything is missing; the system request below still
        // receives the full array.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        // 如果所有权限均已授予，则直接回调 onGranted()
        if (permissionsToRequest.isEmpty()) {
            callback.onGranted();
            return;
        }

        for (String permission : permissions) {
            // The first permission with a recorded denial sends the user to settings and ends the
            // call here; handlePermissionResult then answers the callback under REQUEST_SETTINGS.
            if (openSettingsIfDenied(activity, permission)) {
                activity.getWindow().getDecorView().setTag(callback);
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, PermissionUtil.REQUEST_PERMISSION);
        activity.getWindow().getDecorView().setTag(callback);
    }

    /**
     * 当权限被记录为拒绝且当前未授权时打开系统应用详情设置界面
     *
     * @param activity   当前 Activity
     * @param permission 权限
     * @return 是否打开了设置界面
     */
    public static boolean openSettingsIfDenied(@Nullable Activity activity, @NonNull String permission) {
        if (activity == null) {
            return false;
        }
        // A permission never recorded reads as the empty default and is not treated as denied.
        String statue = MMKV.defaultMMKV().decodeString(permission, "");
        // 未记录为拒绝或程序已经授权时不打开设置
        if (!TextUtils.equals(statue, STATUS_DENIED) || hasPermissions(permission)) {
            return false;
        }

        // 打开系统权限设置
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI targets this app's own details page, where the user can grant the
        // permission by hand.
        Uri uri = Uri.fromParts("package", SocialApp.a().getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PermissionUtil.REQUEST_SETTINGS);
        return true;
    }

    /**
     * @return 是否拥有指定权限，返回 true
     */
    public static boolean hasPermissions(String... permissions) {
        // An empty argument list returns true; unlike hasAllPermissions, no Activity is needed.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(SocialApp.a(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 是否拥有指定权限列表，返回 true
     */
    public static boolean hasAllPermissions(@NonNull Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理权限申请结果
     * <p>
     * 授权成功时记录权限状态为 accept；拒绝且不再提示时记录为 denied。
     */
    public static void handlePermissionResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //获取回调监听
        final View decorView = activity.getWindow().getDecorView();
        // The callback stored by the last request on this Activity, or null when none was stored.
        final PermissionCallback callback = (PermissionCallback) decorView.getTag();
        if (requestCode == REQUEST_PERMISSION) {
            if (callback != null) {
                // The outcome for the batch is taken from grantResults[0]; when it is granted,
                // every permission in the array is recorded as accept before onGranted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //保存成功记录
                    for (String permission : permissions) {
                        MMKV.defaultMMKV().encode(permission, STATUS_ACCEPT);
                    }
                    callback.onGranted();
                } else {
                    // After a refusal, a false rationale flag means the user will not be asked
                    // again, so that permission is recorded denied and the next requestPermissions
                    // opens settings instead.
                    for (String permission : permissions) {
                        //用户拒绝且不提示时，记录此权限用户操作结果状态为：denied
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            //保存拒绝且不提示选项记录
                            MMKV.defaultMMKV().encode(permission, STATUS_DENIED);
                        }
                    }
                    callback.onDenied();
                }
            }
            //相机权限的结果需要移除相机权限提示View
            if (permissions.length > 0 && TextUtils.equals(permissions[0], Manifest.permission.CAMERA)) {
                // The view with id camera_permission_top_tips is removed from the content root
                // whenever camera is first in the array, even when no callback is stored.
                ViewGroup windowView = activity.findViewById(android.R.id.content);
                View viewById = activity.findViewById(R.id.camera_permission_top_tips);
                if (viewById != null) {
                    windowView.removeView(viewById);
                }
            }
        } else if (requestCode == REQUEST_SETTINGS) {
            // Back from settings the permissions are requested again under REQUEST_PERMISSION, and
            // the stored callback is also answered right away from the current grant state.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION);
            //根据当前授权状态回调结果
            if (callback != null) {
                if (hasAllPermissions(activity, permissions)) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }
    }

    /**
     * 打开通知设置页面
     */
    public static void openNotificationSettings(@NonNull Activity activity) {
        try {
            // 根据Android版本构造不同的Intent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13及以上版本
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // From TIRAMISU the notification settings page of this package is opened directly.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, SocialApp.a().getPackageName());
                activity.startActivity(intent);
            } else {
                // Android 13以下版本
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.parse("package:" + SocialApp.a().getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Older levels open the app details page with request code 5, which
                // handlePermissionResult does not match.
                activity.startActivityForResult(intent, 5);
            }
        } catch (Exception e) {
            // A failure to start a settings page is logged instead of thrown.
            Log.errorWithCrashLog("permission", "打开通知权限设置页", e);
        }
    }

    public static void showCameraTips(Activity activity) {
        if (activity == null) {
            return;
        }
        // 获取内容根布局
        FrameLayout windowView = (FrameLayout) activity.findViewById(android.R.id.content);
        // 创建弹窗布局
        View popupView = LayoutInflater.from(activity).inflate(R.layout.camera_permission_tips, null);
        // The registered click action removes the tip from the content root.
        ClickUtils.setDebouncedClickListener(popupView, r -> removeLayoutChild(windowView, popupView, r));

        // 设置弹窗的样式
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, content height and pinned to the top; inflating with a null parent is why
        // these layout params are set here.
        layoutParams.gravity = Gravity.TOP;

        // 添加弹窗到窗口，10秒后自动移除
        windowView.addView(popupView, layoutParams);
        // After 10,000 ms the tip is removed unless it was already detached.
        popupView.postDelayed(() -> removeViewIfAttached(popupView, windowView), 10000);
    }

    public static void removeLayoutChild(FrameLayout windowView, View popupView, View r) {
        windowView.removeView(popupView);
    }

    public static void removeViewIfAttached(View popupView, FrameLayout windowView) {
        // A null parent means the tip was already removed, so nothing is done.
        if (popupView.getParent() != null) {
            windowView.removeView(popupView);
        }
    }

    /**
     * 权限申请回调
     */
    public interface PermissionCallback {
        /**
         * 授权
         */
        void onGranted();

        /**
         * 拒绝
         */
        void onDenied();
    }
}

/*
 * Opens a link either in the app's own WebViewActivity or through an ACTION_VIEW intent for
 * whatever the system resolves. openScheme routes by prefix and reports failure with a toast and a
 * false result. openUrl prefers an external handler and falls back to the in-app page.
 */
package com.meldenex.social.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.webview.WebViewActivity;

public final class ActivityUtil {

    public static boolean openScheme(@NonNull Context context, String uri,
                                     @Nullable Bundle params) {
        boolean success = true;
        // Any uri starting with "http", which includes "https", goes to the in-app page with an
        // empty title, and this branch always returns true.
        if (uri != null && uri.startsWith("http")) {
            WebViewActivity.startWithTitle(context, "", uri);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context, such as the application,
                    // requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (params != null) {
                    intent.putExtras(params);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Log.verboseWithThrowable("ActivityUtil", "openScheme " + uri, e);
                ToastUtil2.show("跳转链接无效");
                success = false;
            }
        }
        return success;
    }

    /**
     * 跳转系统浏览器打开url, 如果没有应用能够处理的话则跳转App自带的Web处理
     *
     * @param url   链接
     */
    public static void openUrl(@NonNull Activity activity, @Nullable String title, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            WebViewActivity.startWithTitle(activity, title, url);
        }
    }
}

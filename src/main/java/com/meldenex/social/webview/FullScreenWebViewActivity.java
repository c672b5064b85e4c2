/*
 * Opens a web page in a window that may extend past the screen limits, reusing WebViewActivity for
 * web view setup, page loading and its finish-on-empty-URL rule. Two launchers put the URL, the
 * title and an optional hide-title flag into the Intent. onCreate runs the parent setup first. It
 * then either removes the title bar or pushes it down, and lifts the web view above the navigation
 * bar. The lifecycle overrides add PageManger begin and end marks and LaunchManager trace points
 * around the parent calls.
 */
package com.meldenex.social.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class FullScreenWebViewActivity extends WebViewActivity {

    /**
     * Starts this class with the given title in the title bar, and does nothing on a null context.
     * It hides WebViewActivity.startWithTitle, which would open the non-full-screen class instead.
     */
    public static void startWithTitle(@Nullable Context context, @Nullable String title, @NonNull String url) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, FullScreenWebViewActivity.class);
        // A context that is not an Activity has no task of its own, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }


    /**
     * The same launch as startWithTitle, but it passes an empty title and sets KEY_HIDE_TITLE, so
     * onCreate removes the title layout instead of offsetting it.
     */
    public static void startFullScreenHideTitle(@Nullable Context context,String url) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, FullScreenWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, "");
        intent.putExtra(KEY_HIDE_TITLE, true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview_fullscreen_activity;
    }

    /**
     * The parent onCreate must run first. It sets the layout only when getUrl() is non-empty and
     * finishes otherwise, so the view lookups below sit behind the same empty check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(FullScreenWebViewActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(FullScreenWebViewActivity.this, "onCreate", true);
        super.onCreate(savedInstanceState);

        // Let the window extend outside the screen limits
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        Intent intent = getIntent();
        // A missing Intent or extra counts as false, so the title bar is kept and offset.
        boolean hideTitle = intent != null && intent.getBooleanExtra(KEY_HIDE_TITLE, false);

        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (hideTitle) {
                ViewUtil.setVisibilityAll(View.GONE, findViewById(R.id.title_layout));
            } else {
                // Because the window may extend past the screen limits, the title bar gets a 44 dp
                // top margin instead of starting at the window's top edge.
                ViewUtil.setMargins(findViewById(R.id.title_layout), 0, ViewUtil.dpToPx(44), 0, 0);
            }

            // Bottom margin for the navigation bar
            ViewUtil.setMargins(findViewById(R.id.web_view), 0, 0, 0, SystemInfoUtil.getNavigationBarHeight(this));
        }
        PageManger.onTracePageEnd(FullScreenWebViewActivity.this, "onCreate", true);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    /**
     * The PageManger end mark follows the parent call, so the marked span covers the inherited
     * onResume work. The LaunchManager point is logged last, with false as its flag.
     */
    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}

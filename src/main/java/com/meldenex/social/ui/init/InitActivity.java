/*
 * Hosts the init screen layout in a full-screen window and pushes its fragment container down by
 * the status bar height. Lifecycle callbacks wrap the super call in tracing: onCreate, onStart and
 * onResume use both PageManger begin/end calls and LaunchManager, onPause uses only PageManger,
 * and onStop and onRestart use only LaunchManager.
 */
package com.meldenex.social.ui.init;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class InitActivity extends BaseActivity {
    @Override
    public boolean isDoubleBackExitEnabled() {
        return true;
    }

    @Override
    public String getPageName() {
        return "init_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_activity);

        // full screen
        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars, so the container's
        // top margin is set to the status bar height below to keep content from being covered.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        final int statusbarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.fragment_container), 0, statusbarHeight, 0, 0);
        // Ends the onCreate trace only after the layout and margin work, so that work falls inside
        // the measured span.
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // Unlike the other LaunchManager calls, this one passes false as its last argument and
        // runs after the PageManger end trace.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void finishOnLogout() {
        // intentionally does nothing
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }
}

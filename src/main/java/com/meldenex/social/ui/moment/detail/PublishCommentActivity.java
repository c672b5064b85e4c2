/*
 * Hosts the comment-publishing fragment in a transparent window over whatever screen lies beneath.
 * The fragment is placed only when a MOMENT parcelable extra is present; otherwise the activity
 * finishes at once. Its page name comes from the PAGE_NAME extra rather than a constant. Like the
 * moment detail screen, it pads its container by the navigation bar height and reports each
 * lifecycle step to the launch and page trace managers.
 */
package com.meldenex.social.ui.moment.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.SystemInfoUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.moment.detail.PublishCommentFragment;

public class PublishCommentActivity extends BaseActivity {

    /**
     * Null until onCreate reads the extra, then empty when PAGE_NAME is missing, so getPageName
     * returns null if asked earlier.
     */
    public String pageName;
    public View fragmentContainer;

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 界面显示trace上报
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(PublishCommentActivity.this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_container);
        // Runs after setContentView so the content view can be found; clearing both it and the
        // window background lets the screen underneath show through.
        makeWindowTransparent();

        fragmentContainer = findViewById(R.id.fragment_container);
        fragmentContainer.setPadding(0, 0, 0, SystemInfoUtil.getNavigationBarHeight(this));

        MomentData moment = ActivityExtras.getParcelableExtra(this, "MOMENT", null);
        // Read before the moment check, so the page name is set even on the path that finishes at
        // once.
        pageName = ActivityExtras.getStringExtra(this, "PAGE_NAME", "");
        if (moment == null) {
            // onCreate still runs on to onTracePageEnd after finish, so the trace pair closes on
            // this path too.
            finish();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new PublishCommentFragment())
                    .commitAllowingStateLoss();
        }

        PageManger.onTracePageEnd(PublishCommentActivity.this, "onCreate", true);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            fragmentContainer.setPadding(0, 0, 0, SystemInfoUtil.computeNavigationBarHeight(this));
        }
    }

    private void makeWindowTransparent() {
        View contentView = findViewById(android.R.id.content);
        // The content view may be absent, hence the check; the window background is cleared either
        // way.
        if (contentView != null) {
            contentView.setBackgroundColor(Color.TRANSPARENT);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(PublishCommentActivity.this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(PublishCommentActivity.this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(PublishCommentActivity.this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(PublishCommentActivity.this, "onResume", true);

        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(PublishCommentActivity.this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(PublishCommentActivity.this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}

/*
 * Hosts ChinaEduVerifyFragment in R.id.fragment_container and gives the title bar a help button
 * that opens an IM chat addressed by AppConstants.APP_ID. Unlike its sibling edu screens, it sets
 * up the status bar through SystemInfoUtil.setTransparentStatusBar with R.drawable.bg_top instead
 * of offsetting a title layout by the status bar height. Its other lifecycle overrides only add
 * tracing around the super calls.
 */
package com.meldenex.social.ui.verify.edu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.config.AppConstants;

import verify.edu.ChinaEduVerifyFragment;

import com.meldenex.social.R;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.SystemInfoUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class ChinaEduVerifyActivity extends BaseActivity {

    @Override
    public String getPageName() {
        // Same page name as the other edu verification activities.
        return "edu_verify_page";
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veriry_edu_activity);
        SystemInfoUtil.setTransparentStatusBar(this, R.drawable.bg_top);
        // Starts as cancelled, so leaving before anything else sets a result reports no success to
        // the caller.
        setResult(Activity.RESULT_CANCELED);

        ClickUtils.setDebouncedClickListener(findViewById(R.id.title_right_btn), this::onHelpClick);

        // savedInstanceState is not checked, so after recreation a new fragment replaces the one
        // the fragment manager restored. commitAllowingStateLoss lets the commit run even after
        // state was saved, at the cost that the change can be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new ChinaEduVerifyFragment())
                .commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onHelpClick(View v) {
        // The three trailing arguments are passed as null.
        IMUtils.chatWithUser(this, AppConstants.APP_ID, null, null, null);
    }


    /**
     * Lifecycle overrides from here on only add PageManger or LaunchManager tracing around the
     * super call.
     */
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

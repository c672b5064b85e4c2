/*
 * Hosts ChinaEduNumberVerifyFragment in R.id.fragment_container, using the same
 * veriry_edu_activity layout as the other edu screens. The window may draw under the status bar,
 * so the title layout is offset by the status bar height, and the title-right button opens the
 * help chat. The result starts as cancelled. The remaining lifecycle overrides only add tracing
 * around the super calls.
 */
package com.meldenex.social.ui.verify.edu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.config.AppConstants;

import verify.edu.ChinaEduNumberVerifyFragment;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class ChinaVerifyEduNumberActivity extends BaseActivity {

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
        // FLAG_LAYOUT_NO_LIMITS lets content extend under the status bar. This is why the next two
        // lines push edu_verify_title_layout down by the status bar height measured from the
        // application context.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(findViewById(R.id.edu_verify_title_layout), 0, statusBarHeight, 0, 0);
        // Default result, so a caller waiting on this screen sees cancellation unless something
        // later sets another result.
        setResult(Activity.RESULT_CANCELED);
        // The title-right button is routed to onHelpClick, which opens an IM chat addressed
        // by AppConstants.APP_ID.
        ClickUtils.setDebouncedClickListener(findViewById(R.id.title_right_btn), this::onHelpClick);
        // savedInstanceState is not checked, so after recreation a fresh fragment replaces the
        // restored one. commitAllowingStateLoss lets the commit run even after state was saved, at
        // the cost that the change can be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new ChinaEduNumberVerifyFragment())
                .commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onHelpClick(View v) {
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

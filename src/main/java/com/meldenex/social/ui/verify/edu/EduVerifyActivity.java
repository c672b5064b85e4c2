/*
 * Entry screen for campus verification that VerifyListActivity starts for a result. It puts
 * EduVerifyListFragment into R.id.fragment_container and offsets its title layout below the status
 * bar. It also routes the title-right button to an IM help chat. Back presses are intercepted, so
 * any other fragment in the container returns to the list first and only the list lets the
 * activity close. The result starts as cancelled, which VerifyListActivity.onEduVerifyResult
 * treats as not passed.
 */
package com.meldenex.social.ui.verify.edu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config.AppConstants;

import verify.edu.EduVerifyListFragment;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class EduVerifyActivity extends BaseActivity {

    @Override
    public String getPageName() {
        // Same page name as the other edu verification activities.
        return "edu_verify_page";
    }

    /**
     * Example: with another fragment in the container, the first back swaps in a new
     * EduVerifyListFragment with a slide-out-right exit animation and no enter animation, and the
     * second back reaches super and leaves. The swap is not added to the back stack, so the
     * replaced fragment is discarded. An empty container gives null, which is not an
     * EduVerifyListFragment, so the list is shown.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof EduVerifyListFragment) {
            super.onBackPressed();
        } else {
            // 返回认证列表页
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.anim.fragment_slide_out_right)
                    .replace(R.id.fragment_container, new EduVerifyListFragment())
                    .commitAllowingStateLoss();
        }
    }


    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veriry_edu_activity);
        // Content may draw under the status bar, so the title layout is pushed down by the status
        // bar height in the next two lines.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(findViewById(R.id.edu_verify_title_layout), 0, statusBarHeight, 0, 0);
        // Cancelled until something else sets a result; VerifyListActivity only updates its UI on
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.title_right_btn), this::onHelpClick);

        // savedInstanceState is not checked, so after recreation a new list fragment replaces
        // whatever was restored, even if a different fragment was showing. commitAllowingStateLoss
        // lets the commit run after state was saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new EduVerifyListFragment())
                .commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onHelpClick(View v) {
        // Opens an IM chat addressed by AppConstants.APP_ID; the three trailing arguments are
        // passed as null.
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

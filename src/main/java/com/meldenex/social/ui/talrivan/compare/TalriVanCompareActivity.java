/*
 * Opens a TalriVanCompareFragment with no arguments in the single fragment container. The window
 * is allowed to draw under the status bar, and each lifecycle callback is wrapped in LaunchManager
 * and PageManger trace calls.
 */
package com.meldenex.social.ui.talrivan.compare;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.calrevan.TalriVanCompareFragment;

/**
 * Full-screen host that shows a TalriVanCompareFragment in the single fragment container.
 */
public class TalriVanCompareActivity extends BaseActivity {
    public static final String EXTRA_PROFILE = "PROFILE";
    public static final String EXTRA_ALLOW_CONTINUE_ANSWER = "ALLOW_CONTINUE_ANSWER";

    @Override
    public String getPageName() {
        return "talrivan_other_page";
    }
    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();

    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        // The PageManger begin and end calls bracket super.onStart(), so the traced span covers
        // the framework's own start work.
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // Unlike the other callbacks, this trace comes after super and the page end call, and it
        // passes false as its last argument.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);
        // Built with no arguments bundle, so nothing from this activity's intent is passed to it
        // here.
        Fragment fragment = new TalriVanCompareFragment();
        // 状态栏背景透明，显示页面内容
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // savedInstanceState is not checked, so after recreation the restored fragment is replaced
        // by a new one. commitAllowingStateLoss does not throw if the state is already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }


}

/*
 * Hosts the interest editing page. It sets a title bar with a back icon, places an EditFragment in
 * the container, and wraps each lifecycle callback with page tracing calls.
 */
package com.meldenex.social.ui.interesting.edit;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class EditInterestingActivity2 extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // Each traced callback pairs a begin and an end call around its super call. In onCreate,
        // the end call comes after the layout and fragment are set up.
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interesting_activity_2);
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_my_interesting_items);
        // replace swaps out any fragment already in the container, so a recreated activity still
        // ends with a single EditFragment. commitAllowingStateLoss commits even after state has
        // been saved instead of throwing.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, new EditFragment())
            .commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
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

/*
 * The current user's own moment list. It reuses the parent's layout, window flags and intent
 * merging, but loadUserFragment always shows MyMomentFragment and never checks extras, finishes or
 * redirects. Each lifecycle override places its own trace markers and then calls super, which
 * places the parent's markers as well.
 */
package com.meldenex.social.ui.moment.list;

import android.content.Intent;
import android.os.Bundle;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.moment.MyMomentFragment;

/**
 * My Moment列表页
 */
public class MyMomentListActivity extends MomentListActivity {
    @Override
    public String getPageName() {
        return "my_moment_page";
    }

    @Override
    public void onNewIntent(Intent intent) {
        // When the intent carries an id, super.onNewIntent already calls the overridden
        // loadUserFragment. In that case the call below replaces the fragment a second time. An
        // intent with no id still gets this one replacement.
        super.onNewIntent(intent);

        loadUserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        // super.onCreate sets the layout and the window flags, and calls the overridden
        // loadUserFragment, which adds MyMomentFragment.
        super.onCreate(savedInstanceState);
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

    @Override
    public void loadUserFragment() {
        // No extras are read, so a missing or foreign user id never closes this page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MyMomentFragment())
                .commitAllowingStateLoss();
    }


}

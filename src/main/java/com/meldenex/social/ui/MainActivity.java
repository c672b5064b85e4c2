/*
 * Hosts one MainFragment in a single container and wraps its lifecycle callbacks with launch and
 * page tracing calls. The fragment is created with the activity and kept in a final field, so
 * page-name queries and new intents always reach the same object. onCreate posts an AppEvent on
 * the shared EventBus before the fragment is attached.
 */
package com.meldenex.social.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.quick.qt.analytics.QtTrackAgent;
import com.umeng.pagesdk.PageManger;

import app.common.AppEvent;
import app.common.EventBus;

import app.home.MainFragment;

import common.BaseTracedActivity;

public class MainActivity extends BaseTracedActivity {
    public static final String TAG3 = "MainActivity";

    /**
     * Shared by getPageName and onNewIntent; replace in onCreate puts this exact instance into the
     * container, so a fragment restored by super.onCreate is swapped out for it.
     */
    public final MainFragment fragment = new MainFragment();

    public boolean isMainPage() {
        return true;
    }

    @Override
    public String getPageName() {
        // Delegates to the fragment rather than using a fixed name.
        return fragment.getCurrentPageName();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(MainActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(MainActivity.this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);
        EventBus.getInstance().post(new AppEvent());
        QtTrackAgent.skipMe(this, null);
        // commitAllowingStateLoss does not throw if state was already saved, but the transaction
        // may then be lost when state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
        PageManger.onTracePageEnd(MainActivity.this, "onCreate", true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fragment.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(MainActivity.this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(MainActivity.this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(MainActivity.this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(MainActivity.this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(MainActivity.this, "onResume", true);
        LaunchManager.onTracePage(MainActivity.this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(MainActivity.this, "page_onStart", true);
        PageManger.onTracePageBegin(MainActivity.this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(MainActivity.this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(MainActivity.this, "page_onStop", true);
        super.onStop();
    }
}

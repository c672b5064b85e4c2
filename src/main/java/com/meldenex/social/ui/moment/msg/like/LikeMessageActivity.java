/*
 * Tabbed screen for likes with two LikeFragment tabs, received likes first and posted likes
 * second. Only the second fragment gets IS_RECEIVE_MODE set to false, while the first has no
 * arguments, which LikeMessageLoadPresenter treats as receive mode. The lifecycle methods surround
 * the base calls with LaunchManager and PageManger tracing.
 */
package com.meldenex.social.ui.moment.msg.like;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.FragmentArgs;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import likelist.LikeFragment;

import common.TabPagerAdapter;

import moment2.BaseTabActivity;

public class LikeMessageActivity extends BaseTabActivity {

    @Override
    @NonNull
    public TabPagerAdapter createAdapter() {
        TabPagerAdapter tabAdapter = new TabPagerAdapter(this);
        LikeFragment postLike = new LikeFragment();
        // Arguments are set before the fragment is handed to the adapter, and although this
        // instance is created first it becomes the second tab.
        FragmentArgs.putBoolean(postLike, "IS_RECEIVE_MODE", false);
        // This tab has no arguments, so its presenter defaults to receive mode.
        tabAdapter.addTab(
                new LikeFragment(),
                R.layout.moment_like_list_tab,
                SocialApp.getInstance().getString(R.string.social_received_like),
                0);
        tabAdapter.addTab(
                postLike,
                R.layout.moment_like_list_tab,
                SocialApp.getInstance().getString(R.string.social_post_like),
                0);

        return tabAdapter;
    }


    @Override
    public String getPageName() {
        // Page key for this screen, distinct from the follow screen's key.
        return "moment_like_page";
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The launch trace comes first, then the PageManger begin and end calls surround
        // super.onCreate only.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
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
        // The resume launch trace runs last and passes false, unlike the other launch traces here.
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

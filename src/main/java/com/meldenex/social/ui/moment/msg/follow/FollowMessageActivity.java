/*
 * Hosts the follow screen as a tabbed page whose createAdapter supplies three fragments in display
 * order, labelled by the social_follow_each, social_my_follow and social_my_follower strings and
 * drawn with the same tab layout. The lifecycle overrides add no behaviour of their own: they
 * surround each super call with LaunchManager and PageManger tracing calls, so the traced page
 * events sit around the base class's work.
 */
package com.meldenex.social.ui.moment.msg.follow;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.follow.FollowMessageFragment;

import following.IFollowFragment;

import app.ui.fragment.SingleListFragment;

import common.TabPagerAdapter;

import moment2.BaseTabActivity;

public class FollowMessageActivity extends BaseTabActivity {
    @Override
    @NonNull
    public TabPagerAdapter createAdapter() {
        TabPagerAdapter tabAdapter = new TabPagerAdapter(this);
        // Tabs appear in the order of these addTab calls, so moving a call reorders the screen;
        // the trailing 0 is the same for all three tabs.
        tabAdapter.addTab(
                new SingleListFragment(),
                R.layout.moment_like_list_tab,
                SocialApp.getInstance().getString(R.string.social_follow_each),
                0);
        tabAdapter.addTab(
                new IFollowFragment(),
                R.layout.moment_like_list_tab,
                SocialApp.getInstance().getString(R.string.social_my_follow),
                0);
        tabAdapter.addTab(
                new FollowMessageFragment(),
                R.layout.moment_like_list_tab,
                SocialApp.getInstance().getString(R.string.social_my_follower),
                0);

        return tabAdapter;
    }

    @Override
    public String getPageName() {
        // Fixed page key for this screen; LikeMessageActivity returns a different one.
        return "moment_follow_page";
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The launch trace is recorded before super.onCreate, so it comes before all base-class
        // setup, while the PageManger begin and end calls surround only the super call.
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
        // Unlike the other launch traces here, this one passes false and runs after the page trace
        // has ended.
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

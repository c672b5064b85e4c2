/*
 * Hosts two comment-list tabs, received comments and sent comments, and reports its lifecycle to
 * two tracing SDKs. createAdapter builds the tabs. The onCreate, onPause, onResume and onStart
 * overrides wrap the super call between a PageManger begin trace and end trace. onCreate,
 * onRestart, onStart and onStop mark the phase with LaunchManager before the super call; onResume
 * marks it after.
 */
package com.meldenex.social.ui.moment.msg.comment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.util.FragmentArgs;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.comment.CommentListFragment;

import common.TabPagerAdapter;

import moment2.BaseTabActivity;

public class CommentMessageActivity extends BaseTabActivity {
    @NonNull
    @Override
    public TabPagerAdapter createAdapter() {
        TabPagerAdapter adapter = new TabPagerAdapter(this);
        CommentListFragment sentFragment = new CommentListFragment();
        // Only the second fragment gets IS_RECEIVE_MODE set to false. The first tab is a fresh
        // instance with no such argument, so the flag is left unset there.
        FragmentArgs.putBoolean(sentFragment, "IS_RECEIVE_MODE", false);
        // The order in which tabs are added fixes their labels: received comments first, sent
        // comments second.
        adapter.addTab(new CommentListFragment(), R.layout.moment_like_list_tab, "收到的评论", 0);
        adapter.addTab(sentFragment, R.layout.moment_like_list_tab, "发出的评论", 0);
        return adapter;
    }


    @Override
    public String getPageName() {
        return "moment_comment_page";
    }

    /** DataTracker Start **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this,"onCreate",true);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this,"onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);
    }


    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this,"onResume",true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        // This LaunchManager call comes after super.onResume and passes false, while the other
        // LaunchManager calls pass true before their super call.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {

        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this,"onStart",true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);

    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
    /** DataTracker End **/
}

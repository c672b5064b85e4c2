/*
 * Hosts a TopicFragment in a single fragment container. It reports each lifecycle step to two
 * page-tracing SDKs, placing begin and end markers around the superclass call where a step uses
 * both.
 */
package com.meldenex.social.ui.moment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;

import common.BaseTracedActivity;
import moment2.TopicFragment;

public class TopicActivity extends BaseTracedActivity {

    @Override
    public String getPageName() {
        return "topic_detail_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The markers are placed before super.onCreate, so the time spent in the superclass and in
        // setting up the fragment falls inside the traced span.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // replace puts a new TopicFragment in the container on every onCreate, including after
        // recreation, so any restored fragment is swapped out. Allowing state loss lets the commit
        // go through even after state has been saved.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, new TopicFragment())
                .commitAllowingStateLoss();
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onPause() {
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        com.umeng.pagesdk.PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        com.umeng.pagesdk.PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        // onStop and onRestart send only a single launch-trace marker before super, with no begin
        // and end pair.
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

}

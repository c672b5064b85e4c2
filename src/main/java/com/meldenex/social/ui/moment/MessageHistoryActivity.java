/*
 * Hosts MessageHistoryFragment in a single-fragment container layout, asks for status-bar padding
 * and reports "moment_msg_page" as its page name. Each lifecycle callback is wrapped in the same
 * LaunchManager and PageManger trace calls.
 */
package com.meldenex.social.ui.moment;

import android.os.Bundle;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import common.BaseTracedActivity;
import moment2.MessageHistoryFragment;

public class MessageHistoryActivity extends BaseTracedActivity {

    @Override
    public boolean isStatusBarPaddingEnabled() {
        return true;
    }

    @Override
    public String getPageName() {
        return "moment_msg_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this,"page_onCreate",true);
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);


        // replace runs on every onCreate, including recreation, so any fragment restored into the
        // container is swapped for a fresh MessageHistoryFragment. commitAllowingStateLoss lets
        // the commit go ahead after state has been saved instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MessageHistoryFragment())
                .commitAllowingStateLoss();
        PageManger.onTracePageEnd(this,"onCreate",true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true);
        PageManger.onTracePageBegin(this,"onStart",true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this,"onResume",true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        // The launch trace for resume is sent after super.onResume and passes false, the only call
        // in this class that does not pass true.
        LaunchManager.onTracePage(this,"page_onResume",false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this,"onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true);
        super.onStop();
    }
}

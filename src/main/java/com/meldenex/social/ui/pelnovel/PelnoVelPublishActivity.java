/*
 * Reports a fixed page name and places a new publish fragment into the single container during
 * onCreate.
 */
package com.meldenex.social.ui.pelnovel;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base2.BaseActivity;

import pelnovel.PelnoVelPublishFragment;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

/**
 * Hosts PelnoVelPublishFragment in a single container. Each lifecycle step is wrapped by the page
 * trace calls.
 */
public class PelnoVelPublishActivity extends BaseActivity {

    @Override
    public String getPageName() {
        // A constant page name given to BaseActivity; it does not depend on the hosted fragment.
        return "blind_box_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_container);
        // replace puts a new PelnoVelPublishFragment into the container on every onCreate;
        // commitAllowingStateLoss lets the commit go through even after state has been saved, and
        // that transaction is then not kept in the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new PelnoVelPublishFragment())
                .commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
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
        // As in the other screens, the resume launch trace passes false and runs after
        // super.onResume and the page trace end.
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

}

/*
 * Hosts one PelnoVel or TalriVan fragment in a single container, chosen from the PelnoVelOpenData
 * passed as the BLIND_BOX_USER extra. The page finishes when the extra is missing or none of its
 * checked fields is set. The other overrides only add page and launch trace calls around super,
 * and isSwipeBackEnabled returns false.
 */
package com.meldenex.social.ui.pelnovel;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base2.BaseActivity;
import pelnovel.PelnoVelTalriVanFragment;
import pelnovel.PelnoVelUserFragment;
import pelnovel.TalrivanQuestionFragment;
import com.meldenex.social.R;
import com.meldenex.social.net.model.response.PelnoVelOpenData;
import com.meldenex.social.util.ActivityExtras;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class PelnoVelUserActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return "blind_box_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // Passes null as the fallback, which the next check treats as no data.
        PelnoVelOpenData pelnoVelOpenData = ActivityExtras.getParcelableExtra(this, "BLIND_BOX_USER", null);
        if (pelnoVelOpenData == null) {
            // The trace end call must still run on this early return so it matches the begin
            // above.
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        // The container layout is set only after the data check, so a missing extra never inflates
        // it.
        setContentView(R.layout.single_fragment_container);
        // The checks run in priority order. A blind box wins over any TalriVan data, and a question
        // is shown only when there is no answer, compare or people data. If none of these is set,
        // the page finishes.
        if (pelnoVelOpenData.pelnoVel != null) {
            // commitAllowingStateLoss lets the transaction go through even if state was already
            // saved, where commit would throw; the fragment is built with no arguments.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            new PelnoVelUserFragment())
                    .commitAllowingStateLoss();
        } else if (pelnoVelOpenData.talriVanCommonAnswer != null
                || pelnoVelOpenData.talriVanCompare != null
                || pelnoVelOpenData.talriVanPeople != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            new PelnoVelTalriVanFragment())
                    .commitAllowingStateLoss();
        } else if (pelnoVelOpenData.talriVanQuestion != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            new TalrivanQuestionFragment())
                    .commitAllowingStateLoss();
        } else {
            // Nothing usable was set, so the page closes after inflating an empty container.
            finish();
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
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

/*
 * Shows one moment's detail in a single fragment container, picking a self-view fragment when the
 * current user wrote the moment and a general one otherwise. The moment comes from the MOMENT
 * parcelable extra when present. Otherwise an id is read from the MOMENT_ID extra or the launch
 * URI's momentId query parameter and fetched through the moment service behind a loading
 * indicator, and the activity finishes when no id or no moment is found. Each lifecycle callback
 * reports trace points to the launch and page trace managers around its superclass call.
 */
package com.meldenex.social.ui.moment.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.moment.detail.MomentDetailFragment;
import app.moment.detail.SelfMomentDetailFragment;

public class MomentDetailActivity extends BaseActivity{

    /**
     * Set by the first showMomentFragment call; once non-null, later calls place no further
     * fragment.
     */
    public MomentData moment;
    /**
     * Its bottom padding tracks the navigation bar height so the fragment content is not drawn
     * under the bar.
     */
    public View fragmentContainer;

    @Override
    public String getPageName() {
        return "moment_detail_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 界面显示trace上报
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // Paired with onTracePageEnd at the end of onCreate; there is no early return in between,
        // so the pair always closes.
        PageManger.onTracePageBegin(MomentDetailActivity.this, "onCreate", true);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_container);
        fragmentContainer = findViewById(R.id.fragment_container);
        // First estimate of the bar height; onWindowFocusChanged replaces it once the window has
        // focus.
        fragmentContainer.setPadding(0, 0, 0, SystemInfoUtil.getNavigationBarHeight(this));

        // A null default means a missing extra falls through to the network path.
        MomentData data = ActivityExtras.getParcelableExtra(this, "MOMENT", null);

        if (data == null) {
            loadMoment();
        } else {
            showMomentFragment(data);
        }

        PageManger.onTracePageEnd(MomentDetailActivity.this, "onCreate", true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The height is recomputed here because the window's insets are settled once it has
            // focus.
            fragmentContainer.setPadding(0, 0, 0, SystemInfoUtil.computeNavigationBarHeight(this));
        }
    }

    public final void loadMoment() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Zero is the "absent" default, so a real id of 0 cannot be told apart from no id.
        long momentId = intent.getLongExtra("MOMENT_ID", 0);
        if (momentId == 0) {
            Uri uri = intent.getData();
            if ( uri != null) {
                try {
                    // For a URI ending in ?momentId=42 this yields 42; a missing or non-numeric
                    // parameter makes Long.parseLong throw, which is logged and leaves the id at
                    // 0.
                    momentId = Long.parseLong(uri.getQueryParameter("momentId"));
                } catch (Exception e) {
                    Log.verboseWithThrowable(TAG, "momentId parse error", e);
                }
            }
        }
        // Neither the extra nor the URI gave an id, so no request is sent.
        if (momentId == 0) {
            finish();
            return;
        }

        // Enqueued against the activity lifecycle, so the callbacks are tied to this screen's
        // lifetime.
        new CallWithLoading<>(
                ApiClient.getMomentService().getMomentDetail(new MomentIdRequest(momentId)), //
                getSupportFragmentManager(), //
                false).enqueue(getLifecycle(), new ResultCallback<MomentResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                // A failed request closes the screen and shows the error, with a generic
                // request-failed string as fallback.
                MomentDetailActivity.this.finish();
                NetErrorUtil.showErrorRes(throwable, R.string.social_request_failed);
            }

            @Override
            public void onSuccess(@NonNull MomentResponse momentResponse) {
                // A response without data means the moment no longer exists; the screen closes and
                // shows a toast.
                if (momentResponse.getData() == null) {
                    MomentDetailActivity.this.finish();
                    ToastUtil2.show("动态不存在了");
                } else {
                    // The fetched moment is stored under MOMENT, the same key onCreate reads, so
                    // later reads of the launch intent find it.
                    intent.putExtra("MOMENT", momentResponse.getData());
                    showMoment(MomentDetailActivity.this, momentResponse.getData());
                }
            }
        });
    }

    public static void showMoment(MomentDetailActivity momentDetailActivity, MomentData data) {
        momentDetailActivity.showMomentFragment(data);
    }

    public final void showMomentFragment(MomentData momentData) {
        // The first moment wins; a second call with other data is ignored.
        if (moment != null) return;
        moment = momentData;
        Fragment fragment;
        if (CurrentUser.isCurrentUser(momentData.mUserId)) {
            fragment = new SelfMomentDetailFragment();
        } else {
            fragment = new MomentDetailFragment();
        }
        // commitAllowingStateLoss keeps a late network callback, arriving after state was saved,
        // from throwing IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(MomentDetailActivity.this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(MomentDetailActivity.this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(MomentDetailActivity.this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(MomentDetailActivity.this, "onResume", true);

        // Unlike the other launch trace calls, this one runs after the superclass call and passes
        // false.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(MomentDetailActivity.this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(MomentDetailActivity.this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}

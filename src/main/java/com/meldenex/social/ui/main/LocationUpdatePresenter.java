/*
 * Asks once for location permission for the recommend tab, a few seconds after the screen resumes.
 * Each onResume silently loads the configs, tied to the fragment's lifecycle. If the load succeeds
 * with the GPS flag set, scheduleRecommendPermission posts a 5-second delayed check on the tab
 * layout. When that check runs, Locator is asked only if the activity is still resumed, the first
 * tab is selected and no request was made before. setRootView must run before the first delayed
 * check, because that check reads tabLayout.
 */
package com.meldenex.social.ui.main;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.util.Log;
import com.google.android.material.tabs.TabLayout;

import app.location.Locator;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class LocationUpdatePresenter
        extends BasePresenter {
    /**
     * Assigned in setRootView. It is used both to post the delayed check and to read the selected
     * tab, so it must not be null by then.
     */
    public TabLayout tabLayout;
    /**
     * Set just before the request is made and never cleared here, so each presenter instance asks
     * at most once.
     */
    public boolean permissionRequested;

    public LocationUpdatePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    /**
     * The host activity is read when scheduling, and that same instance is checked again 5000 ms
     * later.
     */
    public final void scheduleRecommendPermission() {
        BaseActivity activity = this.getHost();
        if (activity == null) {
            return;
        }
        tabLayout.postDelayed(() -> {
            requestRecommendPermission(activity);
        }, 5000);
    }

    /**
     * The conditions are checked again when the delayed task runs, because during the wait the
     * user may have left the screen or switched tabs.
     */
    public final void requestRecommendPermission(BaseActivity host) {
        if (this.permissionRequested) {
            return;
        }
        if (!host.isActivityResumed()) {
            return;
        }

        if (tabLayout.getSelectedTabPosition() != 0) {
            // 不在推荐tab，就不走这个权限请求逻辑
            return;
        }

        // 在推荐tab
        this.permissionRequested = true;
        Locator.getInstance().requestLocation(host, false,
                R.string.social_request_permission_for_recommend,
                null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConfigsLoadHelper.getInstance()
                .loadSilent(true, false,
                        this.fragment.getLifecycle(),
                        new DataLoadHelper.LoadCallback<Configs>() {
                            @Override
                            public void onFailure(@NonNull Throwable e) {
                                Log.verboseWithThrowable(TAG6,
                                        "onDataLoadFailed", e);
                            }

                            @Override
                            public void onCancel() {
                                LoadCallbackUtils.attach(this);
                            }

                            @Override
                            public void onSuccess(@NonNull Configs data, boolean isInside) {
                                Log.verbose(TAG6,
                                        "onDataLoaded " + data.mIsGpsEnabled);
                                // Every successful load on every resume can schedule another
                                // check; permissionRequested keeps those extra checks from asking
                                // again.
                                if (data.mIsGpsEnabled) {
                                    scheduleRecommendPermission();
                                }
                            }
                        });
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        tabLayout = view.findViewById(R.id.tab_layout);
    }

}

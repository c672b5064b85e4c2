/*
 * Shows or hides a notification-permission tip banner and wires its two buttons: one hides the
 * banner, the other hands off to PermissionUtil.openNotificationSettings. setRootView must run
 * first because it captures tipsLayout, which every visibility change reads. On each resume the
 * banner is shown only when notifications are off and nobody has closed it.
 */
package com.meldenex.social.ui.message;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;

public class NotifyPermissionPresenter extends BasePresenter {

    public static final String TAG = "NotifyPresenter";
    /**
     * Static, so closing the banner in one presenter hides it for every later instance for the
     * rest of the process; nothing here resets it.
     */
    public static boolean tipsDismissed = false;

    public NotifyPermissionPresenter(@NonNull BaseFragment baseFragment) {
        super(baseFragment);
    }

    public View tipsLayout;

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        tipsLayout = rootView.findViewById(R.id.tips_layout);

        View closeBtn = rootView.findViewById(R.id.close_btn);
        ClickUtils.setDebouncedClickListener(closeBtn, this::onCloseClick);

        View openNotifyBtn = rootView.findViewById(R.id.open_notify_tv);
        ClickUtils.setDebouncedClickListener(openNotifyBtn, this::onOpenNotifyClick);


    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTipsVisibility();
    }

    /**
     * The dismissed flag wins over the permission state: once the banner is closed, it stays
     * hidden even while notifications remain disabled.
     */
    public final void refreshTipsVisibility() {

        if(tipsDismissed) {
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        boolean enabled = NotificationManagerCompat.from(SocialApp.getContext()).areNotificationsEnabled();
        if(enabled) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }


    private void onCloseClick(View view) {
        dismissTips();
    }

    private void dismissTips() {
        Log.verbose(TAG, "close");
        tipsLayout.setVisibility(View.GONE);
        tipsDismissed = true;
    }

    private void onOpenNotifyClick(View view) {
        openNotifySettings();
    }

    public final void openNotifySettings() {
        Log.verbose(TAG,"点击开启通知");
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        PermissionUtil.openNotificationSettings(fragment.requireActivity());
    }

}

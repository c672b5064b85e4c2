/*
 * Builds the title bar for the user's own moment list and turns its right-hand button into an
 * entry point for publishing. onCreate gets a MomentViewModel scoped to the host fragment.
 * setRootView styles the bar and sets up a debounced click. A click opens the publish page with a
 * callback that passes the outcome into that view model, so onCreate must run before any publish
 * result arrives.
 */
package com.meldenex.social.ui.moment.list.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.publish.MomentPublishActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;

import app.analytics.EventTracker;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import app.moment.MomentViewModel;

public class SelfMomentListTitlePresenter extends BasePresenter {
    /**
     * Scoped to the fragment, so other users of this fragment's ViewModelProvider get the same
     * instance. It stays null until onCreate runs.
     */
    public MomentViewModel momentViewModel;

    public SelfMomentListTitlePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onPublishClick(View v) {
        openPublishPage();
    }

    private void openPublishPage() {
        BaseActivity activity = getHost();
        // With no host activity the click is ignored: nothing is tracked and no page is launched.
        if (activity != null) {
            EventTracker.trackPage(fragment.requireActivity(), "post_moment_click");
            MomentPublishActivity.launchPublish(activity, null, (requestCode, resultCode, data) -> {
                onPublishResult(activity, requestCode, resultCode, data);
            });
        }
    }

    public final void onPublishResult(BaseActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful publish is passed on. A returned moment is posted whole; otherwise
        // only a true flag is posted. The host activity is then marked RESULT_OK so its own caller
        // also sees the success.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("MOMENT")) {
                MomentData momentData = data.getParcelableExtra("MOMENT");
                momentViewModel.getMomentData().postValue(momentData);
            } else {
                momentViewModel.getResultFlag().postValue(true);
            }
            activity.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        momentViewModel = new ViewModelProvider(fragment).get(MomentViewModel.class);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        // Pushes the title bar down by the status bar height: a status bar height of 72 gives a
        // top margin of 72, so the title is not drawn under the status bar.
        int topPadding = ViewUtil.getStatusBarHeightOf(SocialApp.getAppContext());
        ViewUtil.setMargins(rootView.findViewById(R.id.title_layout), 0, topPadding, 0, 0);

        TextView titleTv = rootView.findViewById(R.id.title_tv);
        titleTv.setText(R.string.social_my_moment);

        TextView rightBtn = rootView.findViewById(R.id.title_right_btn);
        rightBtn.setEnabled(true);
        rightBtn.setText(R.string.social_publish_moment2);
        ClickUtils.setDebouncedClickListener(rightBtn, this::onPublishClick);
    }

}

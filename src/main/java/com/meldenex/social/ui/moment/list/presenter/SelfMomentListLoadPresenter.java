/*
 * The current user's own moment list. isSelfPage makes the parent ignore the extras and use the
 * current user. Three listener callbacks (onLoadStart, onLoadEnd and onReset) each log an event
 * and open the follow, comment or like message page. When that page returns RESULT_OK, this page
 * reports RESULT_OK to its own caller and reloads. The view model's result flag triggers a reload,
 * and an emitted moment is inserted just below the header row.
 */
package com.meldenex.social.ui.moment.list.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.msg.comment.CommentMessageActivity;
import com.meldenex.social.ui.moment.msg.follow.FollowMessageActivity;
import com.meldenex.social.ui.moment.msg.like.LikeMessageActivity;

/**
 *  你的动态列表
 */
public class SelfMomentListLoadPresenter extends MomentListLoadPresenter {
    public SelfMomentListLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These observers are registered after super.onCreate, which creates the view model.
        viewModel.getResultFlag().observe(fragment, this::onFollowCountChanged);
        viewModel.getMomentData().observe(fragment, this::onMomentUpdate);
    }

    @Override
    public boolean isSelfPage() {
        return true;
    }

    private void onFollowCountChanged(Boolean value) {
        // The value is ignored; any emission, true or false, reloads the list.
        refresh();
    }

    public final void openMessagePage(@NonNull Class<?> page) {
        BaseActivity activity = getHost();
        if (activity != null) {
            Intent intent = new Intent(activity, page);
            // The host activity is captured so the result callback can set that activity's own
            // result.
            activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> onMessagePageResult(activity, requestCode, resultCode, data));
        }
    }

    public final void onMessagePageResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only the OK code is passed on. The returned data intent is not forwarded.
            activity.setResult(Activity.RESULT_OK);
            refresh();
        }
    }

    @Override
    public void onLoadStart() {
        EventTracker.trackPage(fragment.requireActivity(), "follow_page_click");
        openMessagePage(FollowMessageActivity.class);
    }

    @Override
    public void onLoadEnd() {
        EventTracker.trackPage(fragment.requireActivity(), "comment_page_click");
        openMessagePage(CommentMessageActivity.class);
    }

    @Override
    public void onReset() {
        EventTracker.trackPage(fragment.requireActivity(), "like_page_click");
        openMessagePage(LikeMessageActivity.class);
    }

    public final void onMomentUpdate(MomentData moment) {
        // Index 1 places the moment just below the null header at index 0.
        adapter.addItem(1,moment);
    }

 }

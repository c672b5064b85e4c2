/*
 * Handles the result of the background-list request made by ChangeBackgroundActivity. On success
 * it builds the list adapter once, routes item clicks back to the activity's saveBackground, and
 * attaches the adapter to the activity's list. On failure it closes the activity and reports the
 * error. It reads and writes the activity's public adapter and recyclerView fields directly.
 */
package com.meldenex.social.ui.profile.self;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.BackgroundListData;
import com.meldenex.social.net.model.response.BackgroundResponse;
import com.meldenex.social.util.NetErrorUtil;

public class BackgroundLoadCallback extends ResultCallback<BackgroundResponse> {
    private final ChangeBackgroundActivity activity;

    public BackgroundLoadCallback(ChangeBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(@NonNull Throwable t) {
        activity.finish();
        NetErrorUtil.reportError(t, SocialApp.getInstance().getString(R.string.social_load_failed));
    }

    @Override
    public void onSuccess(@NonNull BackgroundResponse result) {
        // A second successful response is ignored once an adapter exists, so a list the user is
        // viewing is never replaced.
        if (activity.adapter == null) {
            activity.adapter = new BackgroundListAdapter(result.getData().mCurrentFileName);
            activity.adapter.setItemListener(new BackgroundItemClickListener(this));
            activity.adapter.setData(result.getData().mBackgroundList);
            activity.recyclerView.setAdapter(activity.adapter);
        }
    }


    /**
     * Only the clicked model is forwarded. The activity sends its name as the new profile
     * background.
     */
    public static void dispatchItemClick(BackgroundLoadCallback callback, View view, int position, BackgroundListData.Background model) {
        callback.activity.saveBackground(model);
    }

}

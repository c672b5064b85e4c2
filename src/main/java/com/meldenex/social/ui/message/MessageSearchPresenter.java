/*
 * Turns a tap on the search_btn view into opening ChatSearchActivity, first logging and recording
 * a "search_click" page event. setRootView installs the click listener, so it must run before any
 * tap can reach onSearchClick.
 */
package com.meldenex.social.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import app.analytics.EventTracker;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.im.search.ChatSearchActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;

public class MessageSearchPresenter extends BasePresenter {
    public static final String TAG = "MessageSearchPresenter";

    public MessageSearchPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onSearchClick(View view) {
        openChatSearch();
    }

    public final void openChatSearch() {
        Log.verbose(TAG,"search");
        Activity activity = getHost();
        // When getHost returns null, neither the event nor the launch happens, so the tap is
        // dropped without any feedback.
        if(activity !=null) {
            EventTracker.trackPage(getHost(), "search_click");
            activity.startActivity(new Intent(activity, ChatSearchActivity.class));
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        View root = rootView.findViewById(R.id.search_btn);
        ClickUtils.setDebouncedClickListener(root,this::onSearchClick);
    }

}

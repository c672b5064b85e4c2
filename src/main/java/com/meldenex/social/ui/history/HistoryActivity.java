/*
 * Shows a history page: three counters, a tips line and a list of user profiles, all filled from
 * one server response. onCreate binds the views and attaches the adapter, onResume requests the
 * data while none has arrived, and updateData copies the first non-null payload into historyData,
 * the adapter and the text views. A failed load closes the page only when nothing was shown yet.
 * Tapping a row opens that user's profile after logging a click event.
 */
package com.meldenex.social.ui.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.HistoryData;
import com.meldenex.social.net.model.response.HistoryResponse;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import history.HistoryAdapter;

public class HistoryActivity extends BaseActivity {
    public static final String TAG = "HistoryActivity";

    /**
     * Created with the activity so setupRecyclerView can attach it before any data exists;
     * updateData later hands it the profile list.
     */
    public final HistoryAdapter adapter = new HistoryAdapter();
    public TextView viewCountTv;
    public TextView sayHiCountTv;
    public TextView exchangeAlbumCountTv;
    public TextView tipsTv;
    /**
     * Null until the first successful load; onResume, onError and onSuccess all read it to decide
     * whether to load, close the page or apply a response.
     */
    public HistoryData historyData;

    /**
     * Opens the profile only for a non-null user with a positive id, so an mId of 0 or -1 just
     * logs a warning and returns. A null nickname is passed on as an empty string, and the click
     * is logged with the user id before the profile starts.
     */
    private void gotoProfile(UserProfile userInfo) {
        if (userInfo == null) {
            Log.warn(TAG, "gotoProfile: userInfo is null");
            return;
        }
        if (userInfo.mId <= 0) {
            Log.warn(TAG, "gotoProfile: invalid user id");
            return;
        }
        String nickname = userInfo.mNickname;
        if (nickname == null) nickname = "";
        Log.verbose(TAG, "gotoProfile: " + nickname);
        EventTracker.trackPageWithParam(this, "history_user_click", "candidate_user_id", userInfo.mId);
        ProfileActivity.startProfile(this, userInfo.mId, nickname, true);
    }

    private void bindViews() {
        viewCountTv = findViewById(R.id.view_cnt_tv);
        sayHiCountTv = findViewById(R.id.say_hi_cnt_tv);
        exchangeAlbumCountTv = findViewById(R.id.exchange_album_cnt_tv);
        tipsTv = findViewById(R.id.history_tips_tv);
    }

    /**
     * Adapter click hook; the view and position are ignored and only the tapped profile is used.
     */
    public final void onItemClick(View view, int pos, UserProfile user) {
        gotoProfile(user);
    }

    public final void loadHistory() {
        Log.verbose(TAG, "loadHistory");
        new CallWithLoading<>(ApiClient.getService().getHistory(), getSupportFragmentManager(), false).enqueue(getLifecycle(),
                new ResultCallback<HistoryResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.errorWithCrashLog(TAG, "loadHistory failed", e);
                        // Closing applies only before any data was shown; a failure after data
                        // exists is logged and the page stays open.
                        if (historyData == null) {
                            NetErrorUtil.showErrorRes(e, R.string.social_load_failed);
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull HistoryResponse response) {
                        Log.verbose(TAG, "loadHistory success");
                        HistoryData data = response.getData();
                        // onResume can start a second request while the first is still pending, so
                        // only the first non-null payload is applied and later ones are dropped; a
                        // null payload leaves historyData null so the next resume retries.
                        if (historyData == null && data != null)
                            updateData(data);
                    }
                });
    }

    public final void setupRecyclerView() {
        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((view, pos, user) -> onItemClick(view, pos, user));
    }

    /**
     * Needs bindViews to have run, since it writes to the four text views; each count is shown as
     * its decimal string, e.g. 12 as "12".
     */
    public final void updateData(@NonNull HistoryData data) {
        Log.verbose(TAG, "updateData");
        historyData = data;
        adapter.setData(data.mAccountInfos);
        viewCountTv.setText(String.valueOf(data.mViewCount));
        sayHiCountTv.setText(String.valueOf(data.mSayHiCount));
        exchangeAlbumCountTv.setText(String.valueOf(data.mExchangeAlbumCount));
        tipsTv.setText(data.mTitle);
    }

    @Override
    public String getPageName() {
        return "history_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Each lifecycle override brackets its super call with page trace begin and end calls,
        // plus a launch trace, and adds no behaviour of its own.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        bindViews();
        setupRecyclerView();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // Loads only while no data is held, so returning to the page after a successful load does
        // not fetch again.
        if (historyData == null)
            loadHistory();
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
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

/*
 * Shows the participant list of one activity, chosen by the numeric "id" query parameter of the
 * launching URI, and closes itself once the activity's end time has passed. onCreate parses the id
 * and wires the RecyclerView to userAdapter, and onResume either calls loadData or, when data is
 * already held, restarts the countdown. A successful load goes through updateData, which stores
 * activityData, fills the adapter and starts refreshCountdown. refreshCountdown re-posts itself on
 * the main handler every minute until onStop removes it. activityData is the shared state that
 * decides whether a load happens and whether a failed load closes the screen.
 */
package com.meldenex.social.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.ActivityRequest;
import com.meldenex.social.net.model.response.ActivityUserListResponse;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.List;

import app.activitydetail.ActivityDetailAdapter;
import app.activitydetail.ActivityDetailClickListener;
import app.base2.BaseActivity;

public class ActivityDetail extends BaseActivity {
    public static final String TAG = "ActivityDetail";

    /**
     * Parsed in onCreate from the URI and sent in the ActivityRequest built by loadData.
     */
    public long activityId;
    public final ActivityDetailAdapter userAdapter = new ActivityDetailAdapter();

    @Nullable
    public ActivityUserListResponse.ActivityUserListData activityData;

    /**
     * A null profile is ignored. Otherwise the profile screen opens with the user's id, nickname
     * and greeting message.
     */
    public final void gotoProfile(@Nullable final UserProfile profile) {
        if (profile != null) {
            Log.verbose(TAG, "gotoProfile " + profile.mNickname);
            ProfileActivity.startWithSayHi(this, profile.mId, profile.mNickname, profile.mSayHiMsg);
        }
    }

    public final void onUserClicked(View view, int pos, UserProfile profile) {
        gotoProfile(profile);
    }

    public final void loadData() {
        Log.verbose(TAG, "loadData");
        new CallWithLoading<>(
                ApiClient.getPhotoService().getActivityUserList(new ActivityRequest(activityId)),
                getSupportFragmentManager(),
                false
        ).enqueue(getLifecycle(), new ResultCallback<ActivityUserListResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "loadHistory failed", t);
                // A failure closes the screen only when nothing has been shown yet. With data
                // already on screen the error is only logged.
                if (activityData == null) {
                    NetErrorUtil.showErrorRes(t, R.string.social_load_failed);
                    finish();
                }
            }

            @Override
            public void onSuccess(@NonNull ActivityUserListResponse playReports) {
                Log.verbose(TAG, "loadHistory success");
                final ActivityUserListResponse.ActivityUserListData reportData = playReports.getData();
                // Only the first successful response is applied, and a response with a null data
                // body leaves the list empty.
                if (activityData == null) {
                    if (reportData != null) {
                        updateData(reportData);
                    }
                }
            }
        });
    }

    /**
     * Example: a response with 3 users gives the adapter 5 rows, with row 0 as the blank header
     * and row 4 as the blank footer.
     */
    public final void updateData(@NonNull final ActivityUserListResponse.ActivityUserListData reportData) {
        Log.verbose(TAG, "updateData");
        activityData = reportData;
        // Empty entries act as the header and footer rows
        List<UserProfile> data = new ArrayList<>();
        data.add(new UserProfile());
        data.addAll(reportData.mUserList);
        data.add(new UserProfile());

        userAdapter.setData2(reportData);
        userAdapter.setData(data);

        refreshCountdown();
    }

    /**
     * Held as one instance so that removeCallbacks in onResume and onStop matches the exact
     * Runnable that postDelayed queued.
     */
    public final Runnable refreshRunnable = this::refreshCountdown;

    public final void refreshCountdown() {
        if (activityData != null) {
            Log.verbose("activity_header", "updateTime");
            // Integer division truncates toward zero, so 90,500 ms left gives 90. At 500 ms past
            // the end it still gives 0, so the screen closes only once the end is at least a full
            // second behind.
            final long remainS = (activityData.mActivityEndTime - System.currentTimeMillis()) / 1000;
            if (remainS < 0) {
                ToastUtil2.showToast("活动已结束");
                finish();
            } else {
                // Row 0 is the header placeholder and is redrawn with the new remaining time
                // before the next check is queued one minute later.
                userAdapter.notifyItemChanged(0);
                MainThreadPoster.getMainHandler().postDelayed(refreshRunnable, 60000L);
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate",true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Window window = getWindow();
        // Lets the layout draw under the status bar, then pushes the title bar down by the status
        // bar height so it stays visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);

        final Uri uri = getIntent().getData();
        try {
            // A missing URI or id hands parseLong a null or bad string, which throws. The screen
            // then closes and the trace is ended so that begin and end stay paired.
            activityId = Long.parseLong(uri == null ? null : uri.getQueryParameter("id"));
        } catch (Exception e) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(userAdapter);

        userAdapter.setItemListener(new ActivityDetailClickListener(this));

        int maxWidth = ViewUtil.getScreenWidth(this);
        // Keeps the top background at a 1125:738 width-to-height ratio. For example, a
        // 1080-pixel-wide screen gives 1080 * 738 / 1125 = 708 pixels of height.
        ViewUtil.setSize(findViewById(R.id.top_bg), maxWidth, maxWidth * 738 / 1125);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        if (activityData == null) {
            loadData();
        } else {
            // Clears any queued tick before checking again, so resuming never leaves two countdown
            // chains running.
            MainThreadPoster.getMainHandler().removeCallbacks(refreshRunnable);
            refreshCountdown();
        }
        LaunchManager.onTracePage(this, "page_onResume",false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop",true);
        super.onStop();
        // Stops the countdown while the screen is hidden, and onResume restarts it.
        MainThreadPoster.getMainHandler().removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart",true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart",true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

}

/*
 * Lets the user pick an MBTI type from a grid and save it. onCreate lays out the page, builds the
 * two-column grid and requests the available types, which setMatchData pushes into the adapter.
 * Tapping confirm sends the selected type to the server; on success the returned MBTI data is
 * stored on the cached user profile, RESULT_OK is set and the page closes. If the type list fails
 * to load, the page also closes.
 */
package com.meldenex.social.ui.mbti;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.MbtiMatchItem;
import com.meldenex.social.net.model.response.MbtiResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.List;

/**
 * 直接填写测试结果
 */
public class MbtiWriteDirectActivity extends BaseActivity {
    /**
     * Created once with the activity; setMatchData refills it and submitType reads its selection.
     */
    public final MbtiTypeAdapter mTypeAdapter = new MbtiTypeAdapter();
    /**
     * The last data applied to the adapter, used only to skip reapplying the same instance.
     */
    public MbtiDataResponse.MbtiMatchData mMatchData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Trace markers around each lifecycle step are reported to LaunchManager and PageManger.
        // The onCreate begin/end pair encloses all setup, including starting the type request.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbti_write_direct);
        // Drawing without window limits lets the content run under the status bar, so the next
        // lines push the title bar down by the status bar height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_mbti_test);
        initView();
        loadMatchTypes();
        PageManger.onTracePageEnd(this, "onCreate", true);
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

    private void initView() {
        ViewUtil.setRoundCorner(findViewById(R.id.scroll), ViewUtil.dpToPx(24));
        // A debounced listener ignores repeated taps in quick succession, which limits duplicate
        // submissions.
        ClickUtils.setDebouncedClickListener(findViewById(R.id.confirm), this::onConfirmClick);

        final RecyclerView scoreList = findViewById(R.id.match_types_recycle_view);
        // Both scroll directions are turned off, so the grid itself never scrolls and lays items
        // out two per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        scoreList.setLayoutManager(layoutManager);
        scoreList.setAdapter(mTypeAdapter);
    }

    private void onConfirmClick(View view) {
        submitType();
    }

    public final void submitType() {
        final MbtiMatchItem selectedItem = mTypeAdapter.getSelectedItem();
        // If nothing has been picked yet, only a toast is shown and no request is sent.
        if (selectedItem == null) {
            ToastUtil2.show("请选择一项性格类型");
            return;
        }

        // The chosen type's code is sent in a TypeRequest, and the loading wrapper is given this
        // activity's lifecycle.
        new CallWithLoading<MbtiResponse>(ApiClient.getMbtiService().getSocialService(new TypeRequest(selectedItem.type)),
                getSupportFragmentManager(), false).enqueue(getLifecycle(), new ResultCallback<MbtiResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Log.errorWithCrashLog(TAG, "loadData failed", e);
                NetErrorUtil.showErrorRes(e, R.string.social_save_failed);
            }

            @Override
            public void onSuccess(@NonNull MbtiResponse mbtiResponse) {
                Log.verbose(TAG, "confirm success");
                // The profile may not be loaded yet; in that case only the result code is set and
                // the cached profile is left as it was.
                final UserProfile userProfile = ProfileLoadHelper.getInstance().getUserProfile();
                if (userProfile != null) {
                    userProfile.mMbtiData = mbtiResponse.getData();
                }
                // RESULT_OK tells the launching screen that a type was saved. A failure leaves the
                // page open so the user can try again.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void loadMatchTypes() {
        new CallWithLoading<MbtiDataResponse>(ApiClient.getMbtiService().getUserService(),
                getSupportFragmentManager(), false).enqueue(getLifecycle(),
                new ResultCallback<MbtiDataResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.errorWithCrashLog(TAG, "loadData failed", e);
                        // Without the type list the page has nothing to show, so it closes, and
                        // the error message is still shown.
                        finish();
                        NetErrorUtil.showErrorRes(e, R.string.social_load_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull MbtiDataResponse mbtiDataResponse) {
                        Log.verbose(TAG, "loadData success");
                        setMatchData(mbtiDataResponse.getData());
                    }
                });
    }

    public final void setMatchData(MbtiDataResponse.MbtiMatchData data) {
        // Null data, a repeat of the current instance or a null item list is ignored, leaving the
        // previous list on screen; an empty list is still applied.
        if (mMatchData != data && data != null) {
            final List<MbtiMatchItem> list = data.mMatchItems;
            if (list != null) {
                mMatchData = data;
                mTypeAdapter.setData(list);
            }
        }
    }
}

/*
 * Presents the end-of-feed state of the recommend list. The paging hooks are overridden to do
 * nothing, so the list is filled only by showNoData, which runs when the fragment's
 * RecommendViewModel status becomes NO_MORE_TYPE without the new-style flag. The list holds a null
 * header row at index 0 followed by the flattened moments, and a CountDownTimer redraws that row
 * every second using the adapter's countdownEndTime. A pull-up on the SmartRefreshLayout loads
 * nothing; it routes the parent MainFragment to the recommend tab through a scheme intent. The
 * timer is cancelled on destroy, on restart and in releaseTimer.
 */
package com.meldenex.social.ui.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.BaseFragment;
import app.home.MainFragment;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.RecommendData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.tab.recommend.RecommendFeedAdapter;
import com.meldenex.social.ui.moment.tab.recommend.RecommendLoadPresenter;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class NoMorePresenter extends RecommendLoadPresenter {

    public View emptyView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Holds the running timer, or null. startCountDown sets it and the timer's own onFinish clears
     * it.
     */
    @Nullable
    public CountDownTimer countDownTimer;

    public NoMorePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    /**
     * Paging and refresh are no-ops here; data arrives only through showNoData.
     */
    @Override
    public void loadPage(LoadMoreAdapter loadMoreAdapter, boolean bTopPage) {

    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public boolean shouldLoadMore(RecyclerView recyclerView) {
        // Returning false means scrolling never triggers paging in this list.
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public RecommendFeedAdapter createAdapter() {
        return new RecommendNoMoreAdapter(this, this);
    }

    @Override
    public boolean needsPlaceholder() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A new moment goes into the moment feed: this list stops watching for one, so it doesn't
        // take the single-consumer value before the feed gets it.
        feedViewModel.getMomentLiveData().removeObservers(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        this.lastRefreshTime = System.currentTimeMillis();
        super.onResume();
    }

    public void openRecommendTab() {
        // The tab switch only happens when the parent is a MainFragment; otherwise the pull-up
        // does nothing.
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof MainFragment) {
            Intent intent = new Intent();
            Uri schemeUri = Uri.parse("social://home?tab=find&subTab=recommend");
            intent.setData(schemeUri);
            ((MainFragment) parent).handleSchemeIntent(intent);
        }
    }

    public final void onStatusChanged(RecommendViewModel.RecommendStatus status) {
        Log.verbose(TAG, "receive status " + status);
        // Shows the no-more list only for the old style. A null data object still shows it, with
        // just the header row. Every other status, or new-style data, hides the container with
        // INVISIBLE, so it keeps its layout space.
        if (status.status == RecommendViewModel.StatusType.NO_MORE_TYPE && (status.data == null || !status.data.mIsNewStyle)) {
            showNoData(status.data);
        } else {
            ViewUtil.setVisibilityAll(View.INVISIBLE, emptyView);
        }
    }

    public void releaseTimer() {
        // Besides stopping the countdown, this asks RecommendFragment to show the next item when
        // the host is one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).onShowNextRequested();
        }
    }

    public final void showNoData(RecommendData recommendData) {
        if (emptyView == null) {
            return;
        }
        Log.verbose(TAG, "showNoDataLayout");
        emptyView.setVisibility(View.VISIBLE);
        // The null entry is the header at index 0, the row the timer redraws on each tick.
        ArrayList list = new ArrayList<>();
        list.add(null);
        if (recommendData != null) {
            list.addAll(flattenMomentList(recommendData.mMoments));
        }
        if (adapter instanceof RecommendNoMoreAdapter) {
            ((RecommendNoMoreAdapter) adapter).countdownEndTime = recommendData != null && recommendData.mMoments != null ? recommendData.mMoments.endTime : 0;
        }
        adapter.setData(list);
        startCountDown();
    }

    public void startCountDown() {
        if (countDownTimer != null) {
            // Cancelling any earlier timer first keeps only one timer notifying the adapter.
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms, and each tick only rebinds row 0 so the countdown text updates.
        countDownTimer = new CountDownTimer(864000000, 1000) {
            @Override
            public void onTick(long l) {
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onFinish() {
                Log.verbose(TAG, "CountDownTimer " + this + " finish");
                countDownTimer = null;
            }
        }.start();
        Log.verbose(TAG, "start count down " + countDownTimer);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Refresh is off and load-more is on but not automatic, so only a deliberate pull-up
        // reaches onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(fragment.requireContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                openRecommendTab();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        emptyView = rootView.findViewById(R.id.moment_fragment_container);
        if (swipeRefreshLayout != null) {
            // The base class's swipe refresh is disabled too, so no refresh gesture reaches the
            // no-op refresh().
            swipeRefreshLayout.setEnabled(false);
        }
        // The view model is scoped to this fragment, so the status it observes is the same one the
        // fragment's other presenters see.
        new ViewModelProvider(fragment).get(RecommendViewModel.class).getStatus().observe(fragment, this::onStatusChanged);
    }


}

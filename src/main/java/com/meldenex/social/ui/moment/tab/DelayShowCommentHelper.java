/*
 * Waits until the moment list has stayed still for two seconds, then marks the first non-null
 * moment among the fully visible rows as showing its comment layout and refreshes that row.
 * Scroll-idle events and the resume of the fragment's view schedule one delayed run of a single
 * shared runnable on the main handler. Pause, destroy, dragging and settling cancel that run. Each
 * new schedule removes the pending run first, so only the last request within the two-second
 * window fires.
 */
package com.meldenex.social.ui.moment.tab;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.MomentListAdapter;
import app.base2.BaseFragment;

import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.util.AdapterUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;

/**
 * Shows the comment layout of the first fully visible moment once the list has been idle for a while.
 */
public class DelayShowCommentHelper {

    public MomentListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Built once and reused, so that removeCallbacks matches the exact instance that was posted
     * and can cancel it.
     */
    public final Runnable showCommentRunnable;
    public BaseFragment fragment;

    public DelayShowCommentHelper(RecyclerView recyclerView, MomentListAdapter adapter, BaseFragment fragment) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.showCommentRunnable = () -> showFirstVisibleComment(adapter);
    }

    public static void postShow(DelayShowCommentHelper delayShowCommentHelper) {
        delayShowCommentHelper.scheduleShow();
    }

    /**
     * Returns the adapter positions of the first and last completely visible rows. It returns (-1,
     * -1) when there is no layout manager or it is not a LinearLayoutManager, and
     * LinearLayoutManager itself reports -1 when no row is fully on screen.
     */
    public static Pair<Integer, Integer> getVisibleRange(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return new Pair<>(-1, -1);
        }
        if (layoutManager instanceof LinearLayoutManager) {
            int firstCompletelyVisible = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            return new Pair<>(firstCompletelyVisible, lastCompletelyVisible);
        }
        return new Pair<>(-1, -1);
    }

    /**
     * A view counts as fully visible when its top plus top margin is at or below rootRect.top and
     * its bottom minus bottom margin is at or above rootRect.bottom. For example, a view at screen
     * y 100 with height 300 and margins of 10 spans 110 to 390 and passes for a root of 0 to 400.
     * The view's layout params must be RecyclerView.LayoutParams, or the cast throws.
     */
    public static boolean isViewFullyVisible(View view, Rect rootRect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int top = location[1];
        int bottom = top + view.getHeight();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params != null) {
            top += params.topMargin;
            bottom -= params.bottomMargin;
        }
        return top >= rootRect.top && bottom <= rootRect.bottom;
    }


    /**
     * Call this after the fragment's view exists, because the observer is attached to the view
     * lifecycle owner; it returns this so it can be chained after the constructor.
     */
    public DelayShowCommentHelper bindToLifecycle() {
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                MainThreadPoster.getMainHandler().removeCallbacks(showCommentRunnable);
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                MainThreadPoster.getMainHandler().removeCallbacks(showCommentRunnable);
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                LoadMoreAdapter currentAdapter = adapter;
                // An empty list schedules nothing, since it has no row to mark.
                if (currentAdapter != null && currentAdapter.getItemCount() > 0) {
                    postShow(DelayShowCommentHelper.this);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    postShow(DelayShowCommentHelper.this);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // a new scroll cancels any pending show
                    MainThreadPoster.getMainHandler().removeCallbacks(showCommentRunnable);
                }
            }
        });
        return this;
    }

    public final void showFirstVisibleComment(MomentListAdapter adapter) {
        Pair<Integer, Integer> visibleRange = getVisibleRange(recyclerView);
        int firstVisible = visibleRange.first;
        int lastVisible = visibleRange.second;
        if (firstVisible == -1 || lastVisible == -1) {
            return;
        }
        // Clamps the range to the adapter: with 4 items and a reported last position of 5, only
        // positions 0 to 3 are read.
        firstVisible = Math.max(firstVisible, 0);
        lastVisible = Math.min(adapter.getItemCount() - 1, lastVisible);
        // only the first non-null item in the visible range is considered
        for (int i = firstVisible; i <= lastVisible; i++) {
            MomentData data = adapter.getItem(i);
            if (data != null) {
                // Only the change from 0 to 1 triggers a refresh, so later idle periods over the
                // same row do not notify it again.
                if (data.commentLayoutShowing == 0) {
                    Log.debug("RecyclerView", "更新 " + i);
                    data.commentLayoutShowing = 1;
                    AdapterUtil.notifyItemPosted(recyclerView, this.adapter, i);
                }
                break;
            }
        }
    }

    public void requestShow() {
        scheduleShow();
    }

    public final void scheduleShow() {
        if (showCommentRunnable != null) {
            MainThreadPoster.getMainHandler().removeCallbacks(showCommentRunnable);
        }
        MainThreadPoster.getMainHandler().postDelayed(showCommentRunnable, 2000);
    }
}

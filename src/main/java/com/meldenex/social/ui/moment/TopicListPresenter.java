/*
 * Loads the topic list ten items per request into a TopicAdapter, and opens TopicActivity when a
 * topic is tapped. setRootView builds the RecyclerView, the adapter and swipe-to-refresh. The
 * refresh spinner shows while the first page or an empty list loads, and hides after a response or
 * an error. Page 1 replaces the adapter's data and later pages append. Loading restarts from page
 * 1 on a pull-down, on a notification from the shared view model, or on a resume more than five
 * minutes after the last timed refresh.
 */
package com.meldenex.social.ui.moment;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.EventTracker;
import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.TopicResponse2;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;

import retrofit2.Call;

public class TopicListPresenter extends PageLoadPresenter<TopicResponse2> {

    public TopicAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts at 0, so the first onResume always refreshes; only onResume updates it.
     */
    public long mLastRefreshTime;

    public TopicListPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 5 * 60 * 1000 = 300000 ms. super.onResume may already have started a load; refresh
        // cancels that call and starts again at page 1.
        if (System.currentTimeMillis() - mLastRefreshTime > 5 * 60 * 1000) {
            refresh();
            mLastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the activity, so this LiveData is shared with other fragments of the same
        // activity.
        RecommendProfileViewModel model = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        model.getUnreadCountLiveData().observe(fragment, notifyResult -> {
            // Acts only while this fragment is resumed: it jumps to the top and reloads from page
            // 1.
            if (notifyResult == 3 && fragment.isResumed()) {
                mRecyclerView.scrollToPosition(0);
                cancelLoad();
                refresh();
            }
        });
    }


    @Override
    public void loadPage(final LoadMoreAdapter adapter, final boolean isViewMore) {
        // The spinner also covers loads started by scrolling or resume, not only the pull-down,
        // whenever the list has no real item or restarts from page 0.
        if (!adapter.hasNonNullItem() || mCurrentPage == 0) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        super.loadPage(adapter, isViewMore);
    }

    @Override
    public RecyclerView findRecyclerView(View root) {
        if (mRecyclerView == null) {
            mRecyclerView = root.findViewById(R.id.recycler_view);
        }
        return mRecyclerView;
    }

    @Override
    public Call<TopicResponse2> createCall(int page) {
        return ApiClient.getMomentService().getTopicList(new PageRequest(page, 10));
    }

    @Override
    public void handleLoadError(Throwable err) {
        super.handleLoadError(err);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean needsLoadingDialog(int nextPage) {
        return false;
    }

    @Override
    public TopicAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void handleLoadResponse(TopicResponse2 data, int nextPage) {
        Log.verbose(TAG6, "handleLoadResponse " + nextPage);
        // Page 1, reached after a refresh or on first load, replaces the whole list, which drops
        // stale items; later pages append.
        if (nextPage == 1) {
            mAdapter.setData(data.getList());
        } else {
            mAdapter.appendItems(data.getList());
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean hasNoMoreData(@NonNull final TopicResponse2 response) {
        // Only an empty or missing list ends paging. A short page, for example 3 items, still
        // leaves the status NORMAL, so scrolling asks for one more page.
        return response == null || response.getData() == null || !CollectionUtils.isNotEmpty(response.getData().list);
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        // super.setRootView has already cached this view through findRecyclerView and attached the
        // scroll listener to it; this finds the same id again.
        mRecyclerView = root.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new NoChangeItemAnimator());
        // The adapter exists only from here on; before this, getAdapter is null and tryLoadPage
        // returns without loading.
        mAdapter = new TopicAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemListener(new ItemListener() {
            public void onItemClick(View view, int position, MomentData.Topic topic) {
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                if (activity != null && topic != null) {
                    EventTracker.trackPageWithParam(activity, "topic_detail_click", "topic_name", topic.mTopicName);
                    final Intent intent = new Intent(activity, TopicActivity.class);
                    // The topic name travels as the TOPIC_CONTENT extra, which TopicPresenter
                    // reads to pick the topic to load.
                    intent.putExtra("TOPIC_CONTENT", topic.mTopicName);
                    activity.startActivityForResultWithCallback(intent, new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                            // Passes an OK result from the topic page on as this host activity's
                            // own result.
                            if (resultCode == Activity.RESULT_OK) {
                                activity.setResult(Activity.RESULT_OK);
                            }

                        }
                    });
                }
            }

            @Override
            public boolean onItemLongClick(View v, int position, Object userData) {
                return ItemListenerHelper.defaultLongClick(this, v, position, userData);
            }

            @Override
            public void onItemClick(View v, int position, Object userData) {
                // The generic callback casts userData to a Topic; a null passes the cast and is
                // then skipped by the check in the typed overload.
                onItemClick(v, position, (MomentData.Topic) userData);
            }
        });
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        // A pull-down restarts from page 1 through refresh, cancelling any load in flight.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            this.onRefresh();
        });

    }

    private void onRefresh() {
        this.refresh();
    }
}

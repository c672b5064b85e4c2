/*
 * Drives the recommended moments feed: it pages moments from the recommend endpoint ten at a time,
 * flattens each response into MomentData rows and feeds them to RecommendFeedAdapter, with a null
 * row kept at position 0 ahead of the content. Shared activity-scoped view models push in new
 * message counts, newly published moments and unread counts. These update that top row, insert the
 * moment at position 1, or force a refresh. On resume the feed reloads if five minutes have passed
 * since the last refresh; otherwise it only rebinds visible rows whose follow status changed. It
 * also acts as the card listener, routing follow, chat and removal actions from items back into
 * the adapter.
 */
package com.meldenex.social.ui.moment.tab.recommend;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.EventTracker;
import app.base.MomentFullListener;
import app.base.MomentHelper;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.MomentRecommendList;
import com.meldenex.social.net.model.response.MomentRecommendListData;
import com.meldenex.social.net.model.response.MomentRecommendResponse;
import com.meldenex.social.net.model.response.NewMsgCnt;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.MessageHistoryActivity;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.ui.moment.tab.DelayShowCommentHelper;
import com.meldenex.social.ui.moment.tab.MomentViewModel;
import com.meldenex.social.util.AdapterUtil;
import com.meldenex.social.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 推荐页
 * <p>
 * Feed presenter
 */
public class RecommendLoadPresenter extends PageLoadPresenter<MomentRecommendResponse>
        implements MomentFullListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public RecommendFeedAdapter adapter;
    /**
     * Shows deferred comment bars; handleLoadResponse calls requestShow on it after every loaded
     * page, so it must exist before any response is handled.
     */
    public DelayShowCommentHelper delayShowHelper;
    public RecommendProfileViewModel messageViewModel;
    public MomentViewModel feedViewModel;

    /**
     * Time in ms of the last full refresh; it starts at 0, so the first onResume sees a gap far
     * beyond five minutes and refreshes.
     */
    public long lastRefreshTime;

    public RecommendLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
        // The adapter is built in the constructor through createAdapter, so a subclass override
        // runs before that subclass's own fields are initialized.
        adapter = createAdapter();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both view models come from the activity, so their data is shared with other fragments of
        // the same activity.
        messageViewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        messageViewModel.getNewMsgCountLiveData().observe(fragment, cnt -> onNewMsgCntChanged(cnt));

        feedViewModel = new ViewModelProvider(fragment.requireActivity()).get(MomentViewModel.class);
        feedViewModel.getMomentLiveData().observe(fragment, new Observer<MomentData>() {
            @Override
            public void onChanged(MomentData momentData) {
                if (recyclerView == null) {
                    return;
                }
                // Works on the adapter's current list; an empty feed first gets a null row so
                // index 1 is valid, turning an empty feed into [null, newMoment].
                List<MomentData> items = adapter.getItems();
                if (!CollectionUtils.isNotEmpty(items)) {
                    items = new ArrayList<>();
                    items.add(null);
                }
                items.add(1, momentData);
                adapter.setData(items);
                // A shown item clears a failed load state so the adapter stops showing the
                // failure.
                if (mLoadingStatus == ELoadingStatus.LOAD_FAILED) {
                    adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.NORMAL);
                }
                adapter.notifyDataSetChanged();
                // Jumps to the top so the inserted moment is visible, and counts this as a refresh
                // for the five-minute check in onResume.
                recyclerView.scrollToPosition(0);
                lastRefreshTime = System.currentTimeMillis();
            }
        });
        messageViewModel.getUnreadCountLiveData().observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer unreadCount) {
                // Only a count of exactly 1 while the fragment is resumed triggers this; the list
                // jumps to the top and the current load is cancelled before refreshing.
                if (unreadCount == 1 && fragment.isResumed()) {
                    recyclerView.scrollToPosition(0);
                    cancelLoad();
                    refresh();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 5 * 60 * 1000 is 300000 ms; within that window only the follow state of visible rows is
        // rechecked.
        if (System.currentTimeMillis() - lastRefreshTime > 5 * 60 * 1000) {
            refresh();
            lastRefreshTime = System.currentTimeMillis();
        } else {
            refreshFollowStatus();
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // findRecyclerView caches the view, so later calls reuse this same instance.
        recyclerView = findRecyclerView(rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        recyclerView.setAdapter(adapter);
        delayShowHelper = new DelayShowCommentHelper(recyclerView, adapter, fragment).bindToLifecycle();
        // The null first row is set before any data arrives so position 0 exists right away.
        if (needsPlaceholder()) {
            ArrayList<MomentData> dataList = new ArrayList<>();
            dataList.add(null);
            adapter.setData(dataList);
        }

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());
        }
    }

    private void onRefresh() {
        refresh();
    }

    /**
     * A subclass can return false to start with an empty list instead of the null row.
     */
    public boolean needsPlaceholder() {
        return true;
    }

    /**
     * Stores the count on the adapter. With an empty list, a positive total adds the null top row;
     * otherwise row 0 is notified so it rebinds with the new count. A null count or a total of 0
     * on an empty list changes nothing visible.
     */
    public final void onNewMsgCntChanged(NewMsgCnt newMsgCnt) {
        adapter.newMsgCnt = newMsgCnt;
        if (adapter.getItems().isEmpty()) {
            if (adapter.newMsgCnt != null && adapter.newMsgCnt.total > 0) {
                List<MomentData> dataList = new ArrayList<>();
                dataList.add(null);
                adapter.setData(dataList);
            }
        } else {
            AdapterUtil.notifyItemPosted(recyclerView, adapter, 0);
        }
    }

    public RecommendFeedAdapter createAdapter() {
        return new RecommendFeedAdapter(this, this);
    }

    @Override
    public RecyclerView findRecyclerView(View rootView) {
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
        }
        return recyclerView;
    }

    @Override
    public RecommendFeedAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Call<MomentRecommendResponse> createCall(int page) {
        // Page size is fixed at 10.
        return ApiClient.getMomentService().getRecommendMoments(new PageRequest(page, 10));
    }

    /**
     * Entries with a null or empty payload are dropped, and types not listed fall through the
     * switch, so the result can be shorter than the response list. Card entries become synthetic
     * MomentData rows holding only cardsType and cards.
     */
    public List<MomentData> flattenMomentList(MomentRecommendList momentList) {
        List<MomentData> flattened = new ArrayList<>();
        if (momentList != null && momentList.mMomentList != null) {
            for (MomentRecommendListData data : momentList.mMomentList) {
                switch (data.getType()) {
                    case MOMENT:
                        if (data.mMoment != null) {
                            flattened.add(data.mMoment);
                        }
                        break;
                    case TOPIC_CARD:
                        if (data.topicCards != null && CollectionUtils.isNotEmpty(data.topicCards.cards)) {
                            MomentData cardsData = new MomentData();
                            cardsData.cardsType = data.getType();
                            cardsData.cards = data.topicCards.cards;
                            flattened.add(cardsData);
                        }
                        break;
                    case TODAY_TOPIC:
                        if (data.todayTopics != null && CollectionUtils.isNotEmpty(data.todayTopics.cards)) {
                            MomentData cardsData = new MomentData();
                            cardsData.cardsType = data.getType();
                            cardsData.cards = data.todayTopics.cards;
                            flattened.add(cardsData);
                        }
                        break;
                }
            }
        }
        return flattened;
    }

    @Override
    public void handleLoadResponse(MomentRecommendResponse response, int pageNo) {
        if (response.getData() != null) {
            // Tabs are registered as card types on every page whose response has data, before its
            // rows are set or appended.
            adapter.addCardTypes(response.getData().tabs);
        }

        // Page 1 replaces the whole list, starting with the null top row even when the response
        // has no moments; later pages append flattened rows with no extra null row.
        if (pageNo == 1) {
            List<MomentData> dataList = new ArrayList<>();
            dataList.add(null);
            if (response.getData() != null && response.getData().mMomentList != null) {
                dataList.addAll(flattenMomentList(response.getData()));
            }
            adapter.setData(dataList);
        } else if (response.getData() != null && response.getData().mMomentList != null) {
            adapter.appendItems(flattenMomentList(response.getData()));
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        delayShowHelper.requestShow();
    }

    @Override
    public boolean hasNoMoreData(@NonNull MomentRecommendResponse response) {
        // A missing data block is treated as the end of the feed.
        return response.getData() == null || !response.getData().hasMore;
    }

    @Override
    public boolean needsLoadingDialog(int action) {
        // Every action relies on the swipe spinner rather than a loading dialog.
        return false;
    }

    // 关注/取关成功需要刷新所有用户的状态
    private void onFollowChanged(int position) {
        // The "update_follow" payload asks the adapter for a partial rebind of this row rather
        // than a full one.
        adapter.notifyItemChanged(position, "update_follow");
        refreshFollowStatus();
    }

    @Override
    public void onChatClick(int position, MomentBasicInfoData data) {
        if (data instanceof MomentData) {
            // Only MomentData rows are posted to the shared view model; any other data is ignored.
            messageViewModel.momentDataList.postValue((MomentData) data);
        }
    }

    @Override
    public void handleLoadError(Throwable t) {
        super.handleLoadError(t);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadPage(LoadMoreAdapter adapter, boolean scrollToEnd) {
        // The spinner is shown only for a first load, when the adapter holds no non-null row or no
        // page has loaded yet; paging further down leaves it off.
        if (!adapter.hasNonNullItem() || mCurrentPage == 0) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        super.loadPage(adapter, scrollToEnd);
    }

    public void openMessageHistory() {
        Activity activity = getHost();
        if (activity != null) {
            EventTracker.trackPage(activity, "moment_msg_click");
            activity.startActivity(new Intent(activity, MessageHistoryActivity.class));
            // Posting null clears the new-message count, which reaches onNewMsgCntChanged through
            // the observer set in onCreate.
            messageViewModel.getNewMsgCountLiveData().postValue(null);
        }
    }

    @Override
    public boolean isChatEnabled() {
        // A null or unset value counts as disabled.
        return Boolean.TRUE.equals(messageViewModel.enabledLiveData.getValue());
    }

    @Override
    public void onFollowClick(int position, MomentBasicInfoData data) {
        // onFollowChanged runs as the completion callback of the toggle, with the same position.
        MomentHelper.toggleMomentFollow(getFragment(), position, data, () -> onFollowChanged(position));
    }

    @Override
    public void onItemUpdated(int position, MomentBasicInfoData data) {
        // An updated item is removed from the feed at that position.
        adapter.removeItem(position, (MomentData) data);
    }

    @Override
    public void onImageClick(int position, MomentData momentData, String url, int index) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onReset() {
    }

    private void refreshFollowStatus() {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Walks only the visible rows, also bounded by the list size, and notifies those whose
        // stored follow status differs from getFollowStatus.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i < adapter.getItems().size() && i <= lastVisibleItem; i++) {
            MomentData item = adapter.getItem(i);
            if (item != null && item.mUsdFollowStatus != item.getFollowStatus()) {
                adapter.notifyItemChanged(i, "update_follow");
            }
        }
    }
}

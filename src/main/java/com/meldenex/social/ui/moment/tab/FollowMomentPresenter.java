/*
 * Loads the followed users' feed page by page: the base class drives the calls built by
 * createCall, and this class turns each response or error into adapter changes and the refresh
 * spinner's state. setRootView creates the list, adapter and refresh layout, so it must run before
 * any load result arrives, because handleLoadResponse and handleLoadError use both. onCreate takes
 * a RecommendProfileViewModel scoped to the hosting activity, listens on it for reload requests
 * and passes chat clicks up through it. onResume reloads once more than five minutes have passed
 * since its last reload.
 */
package com.meldenex.social.ui.moment.tab;

import animation.NoChangeItemAnimator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.MomentListResponse;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base.MomentFullListener;
import app.base.MomentHelper;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

import moment.MomentAdapter;

import retrofit2.Call;

/**
 * Paged feed of the moments of followed users, 10 a page, with pull-to-refresh. It is also the
 * listener of the feed rows.
 */
public class FollowMomentPresenter extends PageLoadPresenter<MomentListResponse> implements
    MomentFullListener {

  /**
   * Created in setRootView and returned by getAdapter; it is null until setRootView has run.
   */
  public MomentAdapter adapter;
  public RecyclerView recyclerView;
  /**
   * Its spinner is turned on in loadPage and turned off after each response or error.
   */
  public SwipeRefreshLayout refreshLayout;
  /**
   * Set in onCreate, so isChatEnabled and onChatClick must not run before it.
   */
  public RecommendProfileViewModel viewModel;
  /**
   * Starts at 0, so the first onResume always refreshes, because the current time minus 0 is far
   * above five minutes.
   */
  public long lastRefreshTime;

  public FollowMomentPresenter(@NonNull BaseFragment fragment) {
    super(fragment);
  }

  @Override
  public Call<MomentListResponse> createCall(int page) {
    return ApiClient.getMomentService().listFollowedMoments(new PageRequest(page, 10));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // requireActivity throws if the fragment is not attached, so onCreate has to come after
    // attachment.
    viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    // The moments tab posts its current page when it is tapped again; 0 is this page.
    viewModel.getUnreadCountLiveData().observe(fragment, type -> {
      // isResumed keeps a tab that is not in front from reloading; the list jumps to the top and
      // any running load is cancelled before refresh starts over.
      if (type == 0 && fragment.isResumed()) {
        recyclerView.scrollToPosition(0);
        cancelLoad();
        refresh();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Five minutes is 300000 ms: resuming 4 minutes after the last reload does nothing, and
    // resuming 6 minutes after reloads and restarts the clock. The time is stamped when refresh is
    // called, not when it finishes.
    if (System.currentTimeMillis() - lastRefreshTime > 5 * 60 * 1000) {
      refresh();
      lastRefreshTime = System.currentTimeMillis();
    }
  }

  @Override
  public void loadPage(LoadMoreAdapter adapter, boolean isViewMore) {
    // The spinner shows for a first page or an empty list; a load-more with items present and
    // mCurrentPage not 0 shows none.
    if (!adapter.hasNonNullItem() || mCurrentPage == 0) {
      refreshLayout.setRefreshing(true);
    }
    super.loadPage(adapter, isViewMore);
  }

  @Override
  public RecyclerView findRecyclerView(View root) {
    // Uses the field that setRootView set if there is one, and otherwise looks the view up once.
    if (recyclerView == null) {
      recyclerView = root.findViewById(R.id.recycler_view);
    }
    return recyclerView;
  }

  @Override
  public MomentAdapter getAdapter() {
    return adapter;
  }

  @Override
  public boolean needsLoadingDialog(int nextPage) {
    // No blocking dialog; the refresh layout's spinner shows that a load is running.
    return false;
  }

  @Override
  public void handleLoadResponse(MomentListResponse response, int nextPage) {
    // Page 1 replaces the list, later pages append.
    if (nextPage == 1) {
      // A missing data block on page 1 passes null and clears the list, while on a later page it
      // leaves the list as it is.
      adapter.setData(response.getData() != null ? response.getData().mMomentList : null);
    } else if (response.getData() != null) {
      adapter.appendItems(response.getData().mMomentList);
    }
    refreshLayout.setRefreshing(false);
  }

  @Override
  public boolean hasNoMoreData(@NonNull MomentListResponse response) {
    // A missing data block counts as the end, so paging stops instead of asking again.
    return response.getData() == null || !response.getData().hasMore;
  }

  @Override
  public void handleLoadError(Throwable err) {
    super.handleLoadError(err);
    // The spinner is stopped only after the base class has handled the error.
    refreshLayout.setRefreshing(false);
  }

  @Override
  public boolean isChatEnabled() {
    // A null or unset value counts as disabled.
    return Boolean.TRUE.equals(viewModel.enabledLiveData.getValue());
  }

  @Override
  public void onFollowClick(int position, MomentBasicInfoData data) {
    // Only the row at position is rebound, with the payload "update_follow", once the toggle calls
    // back.
    MomentHelper.toggleMomentFollow(getFragment(), position, data,
        () -> adapter.notifyItemChanged(position, "update_follow"));
  }

  @Override
  public void onChatClick(int position, MomentBasicInfoData data) {
    if (data instanceof MomentData) {
      // postValue hands the moment to the activity's observers from any thread; other
      // MomentBasicInfoData kinds are ignored.
      viewModel.momentDataList.postValue((MomentData) data);
    }
  }

  @Override
  public void onItemUpdated(int position, MomentBasicInfoData data) {
    // The row at position is removed, not redrawn, with the data cast to MomentData.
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

  @Override
  public void setRootView(View rootView) {
    super.setRootView(rootView);
    recyclerView = rootView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));
    recyclerView.setItemAnimator(new NoChangeItemAnimator());
    adapter = new MomentAdapter(this, this);
    recyclerView.setAdapter(adapter);
    refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
    // Pull-to-refresh calls the same refresh as onResume and the view-model request, but does not
    // reset lastRefreshTime.
    refreshLayout.setOnRefreshListener(this::refresh);
  }
}
